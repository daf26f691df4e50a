package com.callalin.ngsm;

/**
 * A value kept by the native library rather than in the game's memory: created there for its
 * data type, then reached by its handle (m_shandle) through Ngsm's native calls.
 */
public abstract class NgsmSecuData<T>
{
	protected long m_shandle;

	public NgsmSecuData(EJavaDataType type)
	{
		m_shandle = Ngsm.getInst().ngsmNativeCreateSecuData(type.ordinal());
	}

	public abstract boolean addData(T data);

	public abstract T getData();

	public abstract boolean setData(T data);

	public abstract boolean subData(T data);
}
