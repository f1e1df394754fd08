/*
 * Decodes the four strings of the DICOM Image Type attribute (0008,0008) into four enum fields,
 * one per position in order. Each string is looked up by exact constant name, and any value with
 * no matching constant becomes UNSUPPORTED instead of failing. Every field starts as UNSUPPORTED,
 * so the no-argument constructor and badly sized input both leave that default, and the setters
 * allow fields to be assigned directly afterwards.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata;

import java.io.Serializable;

import org.apache.log4j.Logger;

class DicomImageType implements Serializable
{
	private final static Logger LOGGER = Logger.getLogger(DicomImageType.class);

	enum PixelDataCharacteristics
	{
		ORIGINAL,
		DERIVED,
		MIXED,

		/**
		 * getEnumValueFromString falls back to a constant with exactly this name, so each enum
		 * here must keep an UNSUPPORTED member.
		 */
		UNSUPPORTED
	}

	enum PatientExaminationCharacteristics
	{
		PRIMARY,

		UNSUPPORTED
	}

	enum ImageFlavor
	{
		ANGIO,
		CARDIAC,
		CARDIAC_GATED,
		CARDRESP_GATED,
		DYNAMIC,
		FLUOROSCOPY,
		LABEL,
		LOCALIZER,
		MOTION,
		PERFUSION,
		PRE_CONTRAST,
		POST_CONTRAST,
		RESP_GATED,
		REST,
		STATIC,
		STRESS,
		VOLUME,

		NON_PARALLEL,

		PARALLEL,
		WHOLE_BODY,

		UNSUPPORTED
	}

	enum DerivedPixelContrast
	{
		ADDITION,
		DIVISION,
		MASKED,
		MAXIMUM,
		MEAN,
		MINIMUM,
		MTT,
		MULTIPLICATION,
		RCBF,
		RCBV,
		RESAMPLED,
		STD_DEVIATION,
		SUBTRACTION,
		T_TEST,
		TTP,
		Z_SCORE,

		NONE,
		MIXED,

		UNSUPPORTED
	}

	/**
	 * UNSUPPORTED defaults let an object built from a wrong-sized array, or by the no-argument
	 * constructor, still report a value for every field.
	 */
	private DicomImageType.PixelDataCharacteristics pixelDataCharacteristics =
					PixelDataCharacteristics.UNSUPPORTED;

	private DicomImageType.PatientExaminationCharacteristics patientExaminationCharacteristics =
					PatientExaminationCharacteristics.UNSUPPORTED;

	private DicomImageType.ImageFlavor imageFlavor = ImageFlavor.UNSUPPORTED;

	private DicomImageType.DerivedPixelContrast derivedPixelContrast =
					DerivedPixelContrast.UNSUPPORTED;

	public PixelDataCharacteristics getPixelDataCharacteristics()
	{
		return pixelDataCharacteristics;
	}

	public PatientExaminationCharacteristics getPatientExaminationCharacteristics()
	{
		return patientExaminationCharacteristics;
	}

	public ImageFlavor getImageFlavor() { return imageFlavor; }

	public DerivedPixelContrast getDerivedPixelContrast()
	{
		return derivedPixelContrast;
	}

	public void setPixelDataCharacteristics(PixelDataCharacteristics pixelDataCharacteristics)
	{
		this.pixelDataCharacteristics = pixelDataCharacteristics;
	}

	public void setPatientExaminationCharacteristics(
					PatientExaminationCharacteristics patientExaminationCharacteristics)
	{
		this.patientExaminationCharacteristics = patientExaminationCharacteristics;
	}

	public void setImageFlavor(ImageFlavor imageFlavor)
	{
		this.imageFlavor = imageFlavor;
	}

	public void setDerivedPixelContrast(DerivedPixelContrast derivedPixelContrast)
	{
		this.derivedPixelContrast = derivedPixelContrast;
	}

	DicomImageType() { /* intentionally left blank */ }

	DicomImageType(String[] dicomStrings)
	{
		// Exactly four strings are required; with three, for example, nothing is parsed, all
		// fields stay UNSUPPORTED and only an error is logged, no exception.
		if(dicomStrings.length == 4)
		{
			pixelDataCharacteristics =
							getEnumValueFromString(PixelDataCharacteristics.class, dicomStrings[0]);

			patientExaminationCharacteristics =
							getEnumValueFromString(PatientExaminationCharacteristics.class,
																		dicomStrings[1]);

			imageFlavor = getEnumValueFromString(ImageFlavor.class, dicomStrings[2]);

			derivedPixelContrast =
							getEnumValueFromString(DerivedPixelContrast.class, dicomStrings[3]);
		} else
		{
			LOGGER.error("Dicom Image Type (0008,0008) should be formed of 4 strings.");
		}
	}

	/**
	 * Lookup is by exact, case-sensitive constant name: "ORIGINAL" gives ORIGINAL, while
	 * "original" or "WHOLE BODY" gives UNSUPPORTED. A null string is not caught, since
	 * Enum.valueOf throws NullPointerException for it.
	 */
	private <T extends Enum<T>> T getEnumValueFromString(Class<T> enumClass, String dicomValue)
	{
		try
		{
			return Enum.valueOf(enumClass, dicomValue);
		} catch(IllegalArgumentException e)
		{
			// Works only because every enum passed in declares UNSUPPORTED; all four enums in this
			// class do.
			return Enum.valueOf(enumClass, "UNSUPPORTED");
		}
	}

	/** {@inheritDoc} */
	@Override
	public String toString()
	{
		return "DicomImageType{" +
			"pixelDataCharacteristics=" + pixelDataCharacteristics +
			", patientExaminationCharacteristics=" + patientExaminationCharacteristics +
			", imageFlavor=" + imageFlavor +
			", derivedPixelContrast=" + derivedPixelContrast +
			'}';
	}

}
