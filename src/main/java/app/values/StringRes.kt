package app.values

/** The string holder names this package's callers import (app.res). */
typealias StringRes = app.res.StringRes
typealias StringRes2 = app.res.StringRes2
