#!/bin/sh
# Makes the viewer installer the PACS stand-in serves on its stable upgrade track
# (/MelvaVo-tracks/stable/installer/MelvaVo-installer.zip, named by the sample upgrade file's [Java]
# section), which Export DICOM (with MelvaVo) downloads and repacks beside the DICOMDIR. It is laid
# out as the installer's archive is read (MelvaVo.InstallerExporter): the nested resource archive
# InstallerData/Disk1/InstData/Resource1.zip holding the viewer's jar (the Maven build's) and the
# Windows launcher files. The launcher files are not built here: they are empty placeholders of
# their names. Usage, from the project root after mvn package:
#   make-installer.sh <folder> [viewer jar (target/syrobex-viewer-*.jar)]
set -e
jar="${2:-$(ls target/syrobex-viewer-*.jar | head -1)}"
mkdir -p "$1/installer"
out=$(cd "$1/installer" && pwd)/MelvaVo-installer.zip
tmp=$(mktemp -d)
mkdir -p "$tmp/res/CViewer" "$tmp/inst/InstallerData/Disk1/InstData"
cp "$jar" "$tmp/res/CViewer/CViewer.jar"
for f in StartMelvaVoCD.exe mfc90.dll msvcp90.dll msvcr90.dll Microsoft.VC90.MFC.manifest Microsoft.VC90.CRT.manifest; do
  : > "$tmp/res/CViewer/$f"
done
(cd "$tmp/res" && python3 -m zipfile -c "$tmp/inst/InstallerData/Disk1/InstData/Resource1.zip" CViewer)
rm -f "$out"
(cd "$tmp/inst" && python3 -m zipfile -c "$out" InstallerData)
rm -r "$tmp"
