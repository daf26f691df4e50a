package com.callalin.platform.ui;

/**
 * Ids of the bindable properties of this module's observables (the numbers of
 * com.callalin.npaccount.DataBinderMapperImpl's names).
 */
public final class BR {
  public static final int checked = 2;
}
