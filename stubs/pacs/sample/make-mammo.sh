#!/bin/sh
# Makes a mammography study for the PACS stand-in with DCMTK's dump2dcm: PAT3003/MG3001, four
# views (RCC, LCC, RMLO, LMLO; View Position, View Code Sequence, Image Laterality, Body Part BREAST),
# one series a view, one 128x160 16-bit For Presentation image a series (its Source Image Sequence
# naming the For Processing image <series>.0, which is not in the study), a breast tomosynthesis
# series of each view (series 5 to 8, one 10-slice Breast Tomosynthesis Image), and a Mammography CAD SR (TID 4000)
# on the For Processing images: a breast density detection that succeeded on all four, one finding (its
# centre a point on the RMLO image at column 40, row 60, its outline an ellipse around it, by a
# manufacturer whose marks the viewer draws).
# Usage: make-mammo.sh <folder>   (the files go to <folder>/dicom/<study>/<series>/<n>.dcm)
set -e
study=1.2.826.0.1.3680043.9.7433.3001
out="$1/dicom/$study"
tmp=$(mktemp -d)
patient() {
  cat <<DUMP
(0008,0020) DA [20240420]
(0008,0030) TM [091000]
(0008,0050) SH [MG3001]
(0008,0090) PN [WELBY^MARCUS]
(0008,1030) LO [MAMMO SCREENING]
(0010,0010) PN [POE^ANNA]
(0010,0020) LO [PAT3003]
(0010,0030) DA [19680612]
(0010,0040) CS [F]
(0020,000d) UI [$study]
DUMP
}
# code <tag> <value> <scheme> <meaning>: a code sequence of one item
code() {
  printf '(%s) SQ\n(fffe,e000) na\n(0008,0100) SH [%s]\n(0008,0102) SH [%s]\n(0008,0104) LO [%s]\n(fffe,e00d) na\n(fffe,e0dd) na\n' "$1" "$2" "$3" "$4"
}
# item <relationship> <value type> <concept value> <scheme> <meaning>: opens a content item
item() {
  printf '(fffe,e000) na\n(0040,a010) CS [%s]\n(0040,a040) CS [%s]\n' "$1" "$2"
  code 0040,a043 "$3" "$4" "$5"
}
image() { # relationship sop-uid: an IMAGE content item (a For Processing image)
  printf '(fffe,e000) na\n(0040,a010) CS [%s]\n(0040,a040) CS [IMAGE]\n(0008,1199) SQ\n(fffe,e000) na\n(0008,1150) UI =DigitalMammographyXRayImageStorageForProcessing\n(0008,1155) UI [%s]\n(fffe,e00d) na\n(fffe,e0dd) na\n' "$1" "$2"
}
text() { # relationship concept-value meaning text: a TEXT content item
  item "$1" TEXT "$2" DCM "$3"; printf '(0040,a160) UT [%s]\n(fffe,e00d) na\n' "$4"
}
viewcode() { # View Position: its View Code Sequence (CC or MLO)
  case $1 in CC) code 0054,0220 R-10242 SRT cranio-caudal;; *) code 0054,0220 R-10226 SRT 'medio-lateral oblique';; esac
}
n=0
for view in RCC LCC RMLO LMLO; do
  n=$((n + 1))
  lat=$(echo $view | cut -c1); pos=$(echo $view | cut -c2-)
  case $view in RCC) orient='P\L';; LCC) orient='A\R';; RMLO) orient='P\F';; LMLO) orient='A\F';; esac
  mkdir -p "$out/$study.$n"
  python3 -c "import struct,sys; sys.stdout.buffer.write(b''.join(struct.pack('<H', max(0, 1000 - 4 * (c if '$lat' == 'R' else 127 - c) - abs(r - 80) * 2) + 100 * $n) for r in range(160) for c in range(128)))" > "$tmp/pixels.raw"
  { patient; cat <<DUMP
(0008,0008) CS [ORIGINAL\\PRIMARY]
(0008,0016) UI =DigitalMammographyXRayImageStorageForPresentation
(0008,0018) UI [$study.$n.1]
(0008,0060) CS [MG]
(0008,0068) CS [FOR PRESENTATION]
(0008,103e) LO [$view]
(0008,2112) SQ
(fffe,e000) na
(0008,1150) UI =DigitalMammographyXRayImageStorageForProcessing
(0008,1155) UI [$study.$n.0]
(fffe,e00d) na
(fffe,e0dd) na
(0018,0015) CS [BREAST]
(0018,5101) CS [$pos]
$(viewcode $pos)
(0020,000e) UI [$study.$n]
(0020,0011) IS [$n]
(0020,0013) IS [1]
(0020,0020) CS [$orient]
(0020,0062) CS [$lat]
(0028,0002) US 1
(0028,0004) CS [MONOCHROME2]
(0028,0010) US 160
(0028,0011) US 128
(0028,0030) DS [0.1\\0.1]
(0028,0100) US 16
(0028,0101) US 12
(0028,0102) US 11
(0028,0103) US 0
(0028,1050) DS [700]
(0028,1051) DS [1200]
(7fe0,0010) OW =$tmp/pixels.raw
DUMP
  } > "$tmp/d.dump"
  dump2dcm -q +te "$tmp/d.dump" "$out/$study.$n/1.dcm"
done
# The breast tomosynthesis series of the same four views (5 to 8): one Breast Tomosynthesis Image
# of 10 slices each, its round mass largest on slice 6.
for view in RCC LCC RMLO LMLO; do
  n=$((n + 1))
  lat=$(echo $view | cut -c1); pos=$(echo $view | cut -c2-)
  case $view in RCC) orient='P\L';; LCC) orient='A\R';; RMLO) orient='P\F';; LMLO) orient='A\F';; esac
  mkdir -p "$out/$study.$n"
  python3 -c "import struct,sys; sys.stdout.buffer.write(b''.join(struct.pack('<H', 3000 if (c - 64) ** 2 + (r - 80) ** 2 < (16 - 3 * abs(f - 5)) ** 2 else max(0, 1000 - 4 * (c if '$lat' == 'R' else 127 - c) - abs(r - 80) * 2) + 20 * f) for f in range(10) for r in range(160) for c in range(128)))" > "$tmp/pixels.raw"
  { patient; cat <<DUMP
(0008,0008) CS [ORIGINAL\\PRIMARY]
(0008,0016) UI [1.2.840.10008.5.1.4.1.1.13.1.3]
(0008,0018) UI [$study.$n.1]
(0008,0060) CS [MG]
(0008,0068) CS [FOR PRESENTATION]
(0008,103e) LO [$view TOMO]
(0018,0015) CS [BREAST]
(0018,5101) CS [$pos]
$(viewcode $pos)
(0020,000e) UI [$study.$n]
(0020,0011) IS [$n]
(0020,0013) IS [1]
(0020,0020) CS [$orient]
(0020,0062) CS [$lat]
(0028,0002) US 1
(0028,0004) CS [MONOCHROME2]
(0028,0008) IS [10]
(0028,0010) US 160
(0028,0011) US 128
(0028,0030) DS [0.1\\0.1]
(0028,0100) US 16
(0028,0101) US 12
(0028,0102) US 11
(0028,0103) US 0
(0028,1050) DS [1500]
(0028,1051) DS [3000]
(7fe0,0010) OW =$tmp/pixels.raw
DUMP
  } > "$tmp/d.dump"
  dump2dcm -q +te "$tmp/d.dump" "$out/$study.$n/1.dcm"
done
mkdir -p "$out/$study.9"
{ patient; cat <<DUMP
(0008,0016) UI =MammographyCADSRStorage
(0008,0018) UI [$study.9.1]
(0008,0023) DA [20240420]
(0008,0033) TM [091500]
(0008,0060) CS [SR]
(0008,0070) LO [SIEMENS]
(0008,103e) LO [CAD SR]
(0020,000e) UI [$study.9]
(0020,0011) IS [9]
(0020,0013) IS [1]
(0040,a040) CS [CONTAINER]
(0040,a050) CS [SEPARATE]
(0040,a491) CS [COMPLETE]
(0040,a493) CS [UNVERIFIED]
DUMP
  code 0040,a043 111036 DCM "Mammography CAD Report"
  echo '(0040,a730) SQ'
  item "HAS CONCEPT MOD" CODE 121049 DCM "Language of Content Item and Descendants"
  code 0040,a168 en RFC5646 English; echo '(fffe,e00d) na'
  item CONTAINS CONTAINER 111028 DCM "Image Library"
  echo '(0040,a050) CS [SEPARATE]'; echo '(0040,a730) SQ'
  n=0
  for view in RCC LCC RMLO LMLO; do
    n=$((n + 1))
    case $view in R*) lat="T-04020 SRT Right breast";; *) lat="T-04030 SRT Left breast";; esac
    case $view in *CC) vc="R-10242 SRT cranio-caudal";; *) vc="R-10226 SRT medio-lateral oblique";; esac
    case $view in RCC) orient="P L";; LCC) orient="A R";; RMLO) orient="P F";; LMLO) orient="A F";; esac
    image CONTAINS $study.$n.0; echo '(0040,a730) SQ'
    item "HAS ACQ CONTEXT" CODE 111027 DCM "Image Laterality"
    set -- $lat; code 0040,a168 $1 $2 "$3 $4"; echo '(fffe,e00d) na'
    item "HAS ACQ CONTEXT" CODE 111031 DCM "Image View"
    set -- $vc; code 0040,a168 $1 $2 "$3 $4"; echo '(fffe,e00d) na'
    set -- $orient
    text "HAS ACQ CONTEXT" 111044 "Patient Orientation Row" $1
    text "HAS ACQ CONTEXT" 111043 "Patient Orientation Column" $2
    echo '(fffe,e0dd) na'; echo '(fffe,e00d) na'
  done
  echo '(fffe,e0dd) na'; echo '(fffe,e00d) na'
  item CONTAINS CODE 111017 DCM "CAD Processing and Findings Summary"
  code 0040,a168 111242 DCM "All algorithms succeeded; with findings"
  echo '(0040,a730) SQ'
  item "INFERRED FROM" CONTAINER 111034 DCM "Individual Impression/Recommendation"
  echo '(0040,a050) CS [SEPARATE]'; echo '(0040,a730) SQ'
  item "HAS CONCEPT MOD" CODE 111056 DCM "Rendering Intent"
  code 0040,a168 111150 DCM "Presentation Required: Rendering device is expected to present"; echo '(fffe,e00d) na'
  item CONTAINS CODE 111059 DCM "Single Image Finding"
  code 0040,a168 F-01796 SRT "Mammography breast density"
  echo '(0040,a730) SQ'
  item "HAS CONCEPT MOD" CODE 111056 DCM "Rendering Intent"
  code 0040,a168 111150 DCM "Presentation Required: Rendering device is expected to present"; echo '(fffe,e00d) na'
  item "HAS PROPERTIES" TEXT 111001 DCM "Algorithm Name"; echo '(0040,a160) UT [CADSTUB]'; echo '(fffe,e00d) na'
  item "HAS PROPERTIES" TEXT 111003 DCM "Algorithm Version"; echo '(0040,a160) UT [1.0]'; echo '(fffe,e00d) na'
  item "HAS PROPERTIES" SCOORD 111010 DCM "Center"
  printf '%s\n' '(0070,0022) FL 40\60'; echo '(0070,0023) CS [POINT]'; echo '(0040,a730) SQ'
  image "SELECTED FROM" $study.3.0; echo '(fffe,e00d) na'
  echo '(fffe,e0dd) na'; echo '(fffe,e00d) na'
  item "HAS PROPERTIES" SCOORD 111041 DCM "Outline"
  printf '%s\n' '(0070,0022) FL 30\60\50\60\40\52\40\68'; echo '(0070,0023) CS [ELLIPSE]'; echo '(0040,a730) SQ'
  image "SELECTED FROM" $study.3.0; echo '(fffe,e00d) na'
  echo '(fffe,e0dd) na'; echo '(fffe,e00d) na'
  echo '(fffe,e0dd) na'; echo '(fffe,e00d) na'
  echo '(fffe,e0dd) na'; echo '(fffe,e00d) na'
  echo '(fffe,e0dd) na'; echo '(fffe,e00d) na'
  item CONTAINS CODE 111064 DCM "Summary of Detections"
  code 0040,a168 111222 DCM "Succeeded"; echo '(0040,a730) SQ'
  item "INFERRED FROM" CONTAINER 111063 DCM "Successful Detections"
  echo '(0040,a050) CS [SEPARATE]'; echo '(0040,a730) SQ'
  item CONTAINS CODE 111022 DCM "Detection Performed"
  code 0040,a168 F-01796 SRT "Mammography breast density"; echo '(0040,a730) SQ'
  item "HAS PROPERTIES" TEXT 111001 DCM "Algorithm Name"; echo '(0040,a160) UT [CADSTUB]'; echo '(fffe,e00d) na'
  item "HAS PROPERTIES" TEXT 111003 DCM "Algorithm Version"; echo '(0040,a160) UT [1.0]'; echo '(fffe,e00d) na'
  for n in 1 2 3 4; do image "HAS PROPERTIES" $study.$n.0; echo '(fffe,e00d) na'; done
  echo '(fffe,e0dd) na'; echo '(fffe,e00d) na'
  echo '(fffe,e0dd) na'; echo '(fffe,e00d) na'
  echo '(fffe,e0dd) na'; echo '(fffe,e00d) na'
  item CONTAINS CODE 111065 DCM "Summary of Analyses"
  code 0040,a168 111225 DCM "Not Attempted"; echo '(fffe,e00d) na'
  echo '(fffe,e0dd) na'
} > "$tmp/sr.dump"
dump2dcm -q +te "$tmp/sr.dump" "$out/$study.9/1.dcm"
rm -r "$tmp"
