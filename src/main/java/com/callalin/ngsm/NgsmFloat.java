/*
 * Keeps a float in a native secure-data slot of the J_FLOAT kind. Each operation unboxes the value
 * and calls the matching float native with the inherited handle.
 */
package com.callalin.ngsm;

public class NgsmFloat extends NgsmSecuData<Float>
{
	public NgsmFloat()
	{
		super(EJavaDataType.J_FLOAT);
	}

	@Override
	public boolean addData(Float nData)
	{
		return Ngsm.getInst().ngsmNativeAddSecuDataFloat(m_shandle, nData.floatValue());
	}

	@Override
	public Float getData()
	{
		return Ngsm.getInst().ngsmNativeGetSecuDataFloat(m_shandle);
	}

	@Override
	public boolean setData(Float nData) 
	{
		return Ngsm.getInst().ngsmNativeSetSecuDataFloat(m_shandle, nData.floatValue());
	}
	
	
	@Override
	public boolean subData(Float nData) 
	{
		return Ngsm.getInst().ngsmNativeSubSecuDataFloat(m_shandle, nData.floatValue());
	}
}
