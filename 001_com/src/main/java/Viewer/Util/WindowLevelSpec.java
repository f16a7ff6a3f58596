package Viewer.Util;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.WindowLevel;

/**
 * Specifies a default windowing behaviour when: a) an explicit window level is given, b) a window level preset is
 * chosen, c) a primary window level setting is chosen which can fail to provide a single default window level
 * to use, and d) some combination of primary or secondary window level settings are given with instructions to
 * try for the main one first then fall back to the second if the first fails.
 */
public class WindowLevelSpec
{
   /**
    * One of the public constructors always sets exactly one of explicitLevel and settingName. Only
    * the two-string form sets a fallback.
    */
   private final Optional<WindowLevel> explicitLevel;  // Must be present if settingName is absent
   private final Optional<String> settingName;         // Must be present if explicitLevel is absent
   private final Optional<String> fallbackSettingName; // Must be absent if settingName is absent

   public WindowLevelSpec(WindowLevel windowLevel)
   {
      // Null arguments fail here with a NullPointerException rather than leaving an absent
      // Optional.
      this(Optional.of(Preconditions.checkNotNull(windowLevel)),
            Optional.<String>absent(),
            Optional.<String>absent());
   }

   public WindowLevelSpec(String settingNameStr)
   {
      this(Optional.<WindowLevel>absent(),
            Optional.of(Preconditions.checkNotNull(settingNameStr)),
            Optional.<String>absent());
   }

   public WindowLevelSpec(String settingNameStr, String fallback)
   {
      this(Optional.<WindowLevel>absent(),
            Optional.of(Preconditions.checkNotNull(settingNameStr)),
            Optional.of(Preconditions.checkNotNull(fallback)));
   }

   private WindowLevelSpec(
      Optional<WindowLevel> windowLevel,
      Optional<String> primarySetting,
      Optional<String> fallbackSetting)
   {
      explicitLevel = windowLevel;
      settingName = primarySetting;
      fallbackSettingName = fallbackSetting;
   }

   public Optional<WindowLevel> getExplicitLevel()
   {
      return explicitLevel;
   }

   public Optional<String> getSettingName()
   {
      return settingName;
   }

   public Optional<String> getFallbackSettingName()
   {
      return fallbackSettingName;
   }
}
