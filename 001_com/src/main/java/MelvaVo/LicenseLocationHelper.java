package MelvaVo;

/**
 * Holds no state or behaviour; only a package-private constructor exists.
 */
class LicenseLocationHelper
{

   // intentionally blank

   LicenseLocationHelper()
   {
      // intentionally blank
   }
}
