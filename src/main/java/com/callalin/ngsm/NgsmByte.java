/*
 * Keeps a byte in a native secure-data slot of the J_NORMAL kind. Each value is widened to long
 * for the shared long natives.
 */
package com.callalin.ngsm;

public class NgsmByte extends NgsmSecuData<Byte>
{
	public NgsmByte()
	{
		super(EJavaDataType.J_NORMAL);
	}

	@Override
	public boolean addData(Byte nData)
	{
		return Ngsm.getInst().ngsmNativeAddSecuData(m_shandle, nData.longValue());
	}

	@Override
	public Byte getData()
	{
		// The cast keeps only the low 8 bits: a stored 300 reads back as 44.
		return (byte)Ngsm.getInst().ngsmNativeGetSecuData(m_shandle);
	}

	@Override
	public boolean setData(Byte nData) 
	{
		return Ngsm.getInst().ngsmNativeSetSecuData(m_shandle, nData.longValue());
	}
	
	
	@Override
	public boolean subData(Byte nData) 
	{
		return Ngsm.getInst().ngsmNativeSubSecuData(m_shandle, nData.longValue());
	}
	
}
