#!/bin/sh
# Stand-in launcher of the PET/CT fusion program (see FusionApp.java): the viewer runs it as
# "fusion.bat <index>"; CFUSION_CLASSPATH is the class path of the build (README, "Viewer").
exec java -cp "$CFUSION_CLASSPATH" cfusion.FusionApp "$@"
