/*
 * Keeps an int in a J_NORMAL native slot through the long natives. getData casts the stored long
 * back to int: a stored 2147483648 reads as -2147483648.
 */
package com.callalin.ngsm;

public class NgsmInt extends NgsmSecuData<Integer>
{
	public NgsmInt()
	{
		super(EJavaDataType.J_NORMAL);
	}

	@Override
	public boolean addData(Integer nData)
	{
		return Ngsm.getInst().ngsmNativeAddSecuData(m_shandle, nData.intValue());
	}

	@Override
	public Integer getData()
	{
		return (int)Ngsm.getInst().ngsmNativeGetSecuData(m_shandle);
	}

	@Override
	public boolean setData(Integer nData) 
	{
		return Ngsm.getInst().ngsmNativeSetSecuData(m_shandle, nData.intValue());
	}
	
	
	@Override
	public boolean subData(Integer nData) 
	{
		return Ngsm.getInst().ngsmNativeSubSecuData(m_shandle, nData.intValue());
	}
}
