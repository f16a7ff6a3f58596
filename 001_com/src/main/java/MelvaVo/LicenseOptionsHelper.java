package MelvaVo;

/**
 * Holds no state or behaviour; only a package-private constructor exists.
 */
class LicenseOptionsHelper
{

   // intentionally blank

   LicenseOptionsHelper()
   {
      // intentionally blank
   }
}
