/*
 * Keeps a long in a J_NORMAL native slot. Values pass to and from the long natives without any
 * cast, so the full 64-bit range is kept.
 */
package com.callalin.ngsm;

public class NgsmInt64 extends NgsmSecuData<Long>
{
	public NgsmInt64()
	{
		super(EJavaDataType.J_NORMAL);
	}

	@Override
	public boolean addData(Long nData)
	{
		return Ngsm.getInst().ngsmNativeAddSecuData(m_shandle, nData.longValue());
	}

	@Override
	public Long getData()
	{
		return Ngsm.getInst().ngsmNativeGetSecuData(m_shandle);
	}

	@Override
	public boolean setData(Long nData) 
	{
		return Ngsm.getInst().ngsmNativeSetSecuData(m_shandle, nData.longValue());
	}
	
	@Override
	public boolean subData(Long nData) 
	{
		return Ngsm.getInst().ngsmNativeSubSecuData(m_shandle, nData.longValue());
	}
}
