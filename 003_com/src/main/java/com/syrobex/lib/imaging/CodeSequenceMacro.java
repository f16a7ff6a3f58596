/*
 * Immutable value holding the ten attributes of a DICOM code sequence item. All attributes are
 * strings except the context group extension flag, which is an enum mapped to and from its DICOM
 * text. The three-argument constructor sets the code value, scheme designator and scheme version
 * and leaves the other seven null. equals and hashCode both cover all ten fields and treat null as
 * equal only to null, so two instances are equal exactly when every attribute matches.
 */
package com.syrobex.lib.imaging;

/**
 * Immutable object class that encapsulates a Code Sequence Macro, see PS 3.3
 * section 8.8.
 *
 * <pre>
 * Code Sequence Macro Attributes:
 * Code Value
 * Coding Scheme Designator
 * Coding Scheme Version
 * Code Meaning
 * Mapping Resource
 * Context Group Version
 * Context Group Local Version
 * Context Group Extension Flag
 * Context Group Extension Creator UID
 * Context Identifier
 * </pre>
 */
public final class CodeSequenceMacro {

    /**
     * Any field may be null; neither constructor checks its arguments, and each getter returns the
     * field as stored.
     */
    private final String mCodeValue;
    private final String mCodingSchemeDesignator;
    private final String mCodingSchemeVersion;
    private final String mCodeMeaning;
    private final String mMappingResource;
    private final String mContextGroupVersion;
    private final String mContextGroupLocalVersion;
    /**
     * Kept as an enum rather than text; parseDicomValue turns "Y" or "N" into it and gives null
     * for anything else.
     */
    private final ContextGroupExtensionFlag mContextGroupExtensionFlag;
    private final String mContextGroupExtensionCreatorUid;
    private final String mContextIdentifier;

    public enum ContextGroupExtensionFlag {

        /**
         * Each constant carries its exact DICOM string, and toString returns that string rather
         * than relying on the constant's name.
         */
        Y( "Y" ), N( "N" );

        ContextGroupExtensionFlag( String dicomValue )
        {
            mDicomValue = dicomValue;
        }

        private final String mDicomValue;

        public String getDicomValue()
        {
            return mDicomValue;
        }

        @Override
        public String toString()
        {
            return getDicomValue();
        }

        /**
         * Converts a DICOM representation of the Context Group Extension flag
         * value to the corresponding ContextGroupExtensionFlag enum value. For
         * example, converts "Y" to {@link #Y}.
         *
         * @param dicomValue
         *            the DICOM string value to convert
         * @return the ContextGroupExtensionFlag indicated by the DICOM string
         *         value
         */
        public static ContextGroupExtensionFlag parseDicomValue( String dicomValue )
        {
            // A null input gives null instead of throwing, the same result as an unrecognised
            // value.
            if ( null == dicomValue ) {
                return null;
            }

            ContextGroupExtensionFlag[] vals = values();
            for ( int i = 0; i < vals.length; i++ ) {
                // The match is exact and case-sensitive: "y" or "Y " finds no constant.
                if ( vals[i].getDicomValue().equals( dicomValue ) ) {
                    return vals[i];
                }
            }

            // Returning null here means a caller cannot tell an unknown value from a null input.
            return null;
        }
    }

    /**
     * An instance built this way equals another only if that one has the same three values and
     * nulls in all seven other fields.
     */
    public CodeSequenceMacro( String codeValue, String codingSchemeDesignator, String codingSchemeVersion ) {
        this( codeValue, codingSchemeDesignator, codingSchemeVersion, null, null, null, null, null, null, null );
    }

    /**
     * The arguments follow the field order; nine of them are Strings, so two swapped string
     * arguments still compile and are stored as given.
     */
    public CodeSequenceMacro( String codeValue, String codingSchemeDesignator, String codingSchemeVersion,
            String codeMeaning, String mappingResource, String contextGroupVersion, String contextGroupLocalVersion,
            ContextGroupExtensionFlag contextGroupExtensionFlag, String contextGroupExtensionCreatorUid,
            String contextIdentifier ) {
        mCodeValue = codeValue;
        mCodingSchemeDesignator = codingSchemeDesignator;
        mCodingSchemeVersion = codingSchemeVersion;
        mCodeMeaning = codeMeaning;
        mMappingResource = mappingResource;
        mContextGroupVersion = contextGroupVersion;
        mContextGroupLocalVersion = contextGroupLocalVersion;
        mContextGroupExtensionFlag = contextGroupExtensionFlag;
        mContextGroupExtensionCreatorUid = contextGroupExtensionCreatorUid;
        mContextIdentifier = contextIdentifier;
    }

    public String getCodeValue()
    {
        return mCodeValue;
    }

    public String getCodingSchemeDesignator()
    {
        return mCodingSchemeDesignator;
    }

    public String getCodingSchemeVersion()
    {
        return mCodingSchemeVersion;
    }

    public String getCodeMeaning()
    {
        return mCodeMeaning;
    }

    public String getMappingResource()
    {
        return mMappingResource;
    }

    public String getContextGroupVersion()
    {
        return mContextGroupVersion;
    }

    public String getContextGroupLocalVersion()
    {
        return mContextGroupLocalVersion;
    }

    public ContextGroupExtensionFlag getContextGroupExtensionFlag()
    {
        return mContextGroupExtensionFlag;
    }

    public String getContextGroupExtensionCreatorUid()
    {
        return mContextGroupExtensionCreatorUid;
    }

    public String getContextIdentifier()
    {
        return mContextIdentifier;
    }

    @Override
    public int hashCode()
    {
        // Folds the fields in with the usual multiply-by-31 step, using 0 for a null field.
        // Example: with only the code value "A" set, the result is 31 after the meaning and
        // 31*31+65 = 1026 after the code value. The eight remaining null fields then each multiply
        // it by 31, overflowing int as they go.
        final int prime = 31;
        int result = 1;
        result = prime * result + ( ( mCodeMeaning == null ) ? 0 : mCodeMeaning.hashCode() );
        result = prime * result + ( ( mCodeValue == null ) ? 0 : mCodeValue.hashCode() );
        result = prime * result + ( ( mCodingSchemeDesignator == null ) ? 0 : mCodingSchemeDesignator
                .hashCode() );
        result = prime * result + ( ( mCodingSchemeVersion == null ) ? 0 : mCodingSchemeVersion.hashCode() );
        result = prime * result + ( ( mContextGroupExtensionCreatorUid == null ) ? 0
                : mContextGroupExtensionCreatorUid.hashCode() );
        // Enum hashCode is identity-based, so an instance with a flag hashes consistently within
        // one run but not necessarily across runs.
        result = prime * result + ( ( mContextGroupExtensionFlag == null ) ? 0 : mContextGroupExtensionFlag
                .hashCode() );
        result = prime * result + ( ( mContextGroupLocalVersion == null ) ? 0 : mContextGroupLocalVersion
                .hashCode() );
        result = prime * result + ( ( mContextGroupVersion == null ) ? 0 : mContextGroupVersion.hashCode() );
        result = prime * result + ( ( mContextIdentifier == null ) ? 0 : mContextIdentifier.hashCode() );
        result = prime * result + ( ( mMappingResource == null ) ? 0 : mMappingResource.hashCode() );
        return result;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( this == obj ) {
            return true;
        }
        if ( obj == null ) {
            return false;
        }
        // Uses an exact class comparison rather than instanceof; since the class is final, the two
        // give the same result here.
        if ( getClass() != obj.getClass() ) {
            return false;
        }
        CodeSequenceMacro other = (CodeSequenceMacro) obj;
        // Every field below uses the same pattern: a null field matches only a null field,
        // otherwise String.equals decides. The first mismatch returns false.
        if ( mCodeMeaning == null ) {
            if ( other.mCodeMeaning != null ) {
                return false;
            }
        }
        else if ( !mCodeMeaning.equals( other.mCodeMeaning ) ) {
            return false;
        }
        if ( mCodeValue == null ) {
            if ( other.mCodeValue != null ) {
                return false;
            }
        }
        else if ( !mCodeValue.equals( other.mCodeValue ) ) {
            return false;
        }
        if ( mCodingSchemeDesignator == null ) {
            if ( other.mCodingSchemeDesignator != null ) {
                return false;
            }
        }
        else if ( !mCodingSchemeDesignator.equals( other.mCodingSchemeDesignator ) ) {
            return false;
        }
        if ( mCodingSchemeVersion == null ) {
            if ( other.mCodingSchemeVersion != null ) {
                return false;
            }
        }
        else if ( !mCodingSchemeVersion.equals( other.mCodingSchemeVersion ) ) {
            return false;
        }
        if ( mContextGroupExtensionCreatorUid == null ) {
            if ( other.mContextGroupExtensionCreatorUid != null ) {
                return false;
            }
        }
        else if ( !mContextGroupExtensionCreatorUid.equals( other.mContextGroupExtensionCreatorUid ) ) {
            return false;
        }
        // For enum constants, equals is identity, so the flags match only when both are the same
        // constant or both are null.
        if ( mContextGroupExtensionFlag == null ) {
            if ( other.mContextGroupExtensionFlag != null ) {
                return false;
            }
        }
        else if ( !mContextGroupExtensionFlag.equals( other.mContextGroupExtensionFlag ) ) {
            return false;
        }
        if ( mContextGroupLocalVersion == null ) {
            if ( other.mContextGroupLocalVersion != null ) {
                return false;
            }
        }
        else if ( !mContextGroupLocalVersion.equals( other.mContextGroupLocalVersion ) ) {
            return false;
        }
        if ( mContextGroupVersion == null ) {
            if ( other.mContextGroupVersion != null ) {
                return false;
            }
        }
        else if ( !mContextGroupVersion.equals( other.mContextGroupVersion ) ) {
            return false;
        }
        if ( mContextIdentifier == null ) {
            if ( other.mContextIdentifier != null ) {
                return false;
            }
        }
        else if ( !mContextIdentifier.equals( other.mContextIdentifier ) ) {
            return false;
        }
        if ( mMappingResource == null ) {
            if ( other.mMappingResource != null ) {
                return false;
            }
        }
        else if ( !mMappingResource.equals( other.mMappingResource ) ) {
            return false;
        }
        // Reached only when all ten attributes have matched, which keeps equals consistent with
        // hashCode, since both use the same fields.
        return true;
    }

}
