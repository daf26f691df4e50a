/*
 * Keeps a double in a native secure-data slot of the J_DOUBLE kind. Each operation unboxes the
 * value and calls the matching double native with the inherited handle.
 */
package com.callalin.ngsm;

public class NgsmDouble extends NgsmSecuData<Double>
{

	public NgsmDouble()
	{
		super(EJavaDataType.J_DOUBLE);
	}

	@Override
	public boolean addData(Double nData)
	{
		return Ngsm.getInst().ngsmNativeAddSecuDataDouble(m_shandle, nData.doubleValue());
	}

	@Override
	public Double getData()
	{
		return Ngsm.getInst().ngsmNativeGetSecuDataDouble(m_shandle);
	}

	@Override
	public boolean setData(Double nData) 
	{
		return Ngsm.getInst().ngsmNativeSetSecuDataDouble(m_shandle, nData.doubleValue());
	}
	
	
	@Override
	public boolean subData(Double nData) 
	{
		return Ngsm.getInst().ngsmNativeSubSecuDataDouble(m_shandle, nData.doubleValue());
	}
}
