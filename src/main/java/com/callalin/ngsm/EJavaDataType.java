package com.callalin.ngsm;

/**
 * The kind of number a secure value holds natively: whole numbers (as a long), float or double.
 */
public enum EJavaDataType
{
	J_NORMAL,
	J_FLOAT,
	J_DOUBLE
}
