package MelvaVo;

/**
 * Holds no state or behaviour; only a package-private constructor exists.
 */
class HardwareIdHelper
{

   // intentionally blank

   HardwareIdHelper()
   {
      // intentionally blank
   }
}
