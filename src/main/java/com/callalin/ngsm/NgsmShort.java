/*
 * Keeps a short in a J_NORMAL native slot through the long natives. getData casts the stored long
 * back to short: a stored 40000 reads as -25536.
 */
package com.callalin.ngsm;

public class NgsmShort extends NgsmSecuData<Short>
{
	public NgsmShort()
	{
		super(EJavaDataType.J_NORMAL);
	}

	@Override
	public boolean addData(Short nData)
	{
		return Ngsm.getInst().ngsmNativeAddSecuData(m_shandle, nData.shortValue());
	}

	@Override
	public Short getData()
	{
		return (short)Ngsm.getInst().ngsmNativeGetSecuData(m_shandle);
	}

	@Override
	public boolean setData(Short nData) 
	{
		return Ngsm.getInst().ngsmNativeSetSecuData(m_shandle, nData.shortValue());
	}
	
	
	@Override
	public boolean subData(Short nData) 
	{
		return Ngsm.getInst().ngsmNativeSubSecuData(m_shandle, nData.shortValue());
	}
}
