#!/bin/sh
# Makes DICOM files for the PACS stand-in with DCMTK's dump2dcm: two patients, two CT studies of the
# first (a current one and an earlier one, its prior) and an MR study of the second, two series a
# study, three 64x64 16-bit images a series (pixel value = 100 * series number + 10 * image number
# + column / 8, so each image can be told by its values). With "cr" after the folder it also makes
# PAT5005/CR5001, three CR series of one image each, which the viewer stacks series by series; with
# "overlay", PAT6006/CT6001, one CT series whose images carry a bitmap overlay plane (group 6000): a
# frame 2 pixels wide 8 pixels in from the edges and a line across the middle row.
# Usage: make-dicom.sh <folder> [cr|overlay]   (the files go to <folder>/dicom/<study>/<series>/<n>.dcm)
set -e
out="$1/dicom"
tmp=$(mktemp -d)
study() { # patient-id name birth sex accession study-uid date modality description sop-class body-part
  for s in ${SERIES:-1 2}; do
    mkdir -p "$out/$6/$6.$s"
    for i in ${IMAGES:-1 2 3}; do
      python3 -c "import struct,sys; sys.stdout.buffer.write(b''.join(struct.pack('<H', 100*$s+10*$i+c//8) for r in range(64) for c in range(64)))" > "$tmp/pixels.raw"
      python3 -c "import sys; b=bytearray(512)
for p in range(4096):
  r,c=divmod(p,64)
  if 8<=r<56 and 8<=c<56 and (r<10 or r>53 or c<10 or c>53 or r==32): b[p//8]|=1<<(p%8)
sys.stdout.buffer.write(b)" > "$tmp/overlay.raw"
      cat > "$tmp/d.dump" <<DUMP
(0008,0016) UI =${10}
(0008,0018) UI [$6.$s.$i]
(0008,0020) DA [$7]
(0008,0030) TM [101500]
(0008,0050) SH [$5]
(0008,0060) CS [$8]
(0008,0090) PN [WELBY^MARCUS]
(0008,1030) LO [$9]
(0008,103e) LO [$9 SERIES $s]
(0010,0010) PN [$2]
(0010,0020) LO [$1]
(0010,0030) DA [$3]
(0010,0040) CS [$4]
(0018,0015) CS [${11}]
(0020,000d) UI [$6]
(0020,000e) UI [$6.$s]
(0020,0011) IS [$s]
(0020,0013) IS [$i]
(0020,0032) DS [0\\0\\$((i * 5))]
(0020,0037) DS [1\\0\\0\\0\\1\\0]
(0028,0002) US 1
(0028,0004) CS [MONOCHROME2]
(0028,0010) US 64
(0028,0011) US 64
(0028,0030) DS [0.5\\0.5]
(0028,0100) US 16
(0028,0101) US 16
(0028,0102) US 15
(0028,0103) US 0
(0028,1050) DS [200]
(0028,1051) DS [400]
${OVERLAY:+(6000,0010) US 64
(6000,0011) US 64
(6000,0040) CS [G]
(6000,0050) SS 1\\1
(6000,0100) US 1
(6000,0102) US 0
(6000,3000) OW =$tmp/overlay.raw}
(7fe0,0010) OW =$tmp/pixels.raw
DUMP
      dump2dcm -q +te "$tmp/d.dump" "$out/$6/$6.$s/$i.dcm"
    done
  done
}
study PAT1001 "DOE^JANE" 19700304 F CT1001 1.2.826.0.1.3680043.9.7433.1001 20240102 CT "CT CHEST" CTImageStorage CHEST
study PAT1001 "DOE^JANE" 19700304 F CT0901 1.2.826.0.1.3680043.9.7433.901 20230105 CT "CT CHEST" CTImageStorage CHEST
study PAT2002 "ROE^RICHARD" 19650911 M MR2001 1.2.826.0.1.3680043.9.7433.2001 20240315 MR "MR BRAIN" MRImageStorage BRAIN
[ "$2" != overlay ] || SERIES=1 OVERLAY=1 study PAT6006 "ROE^OTTO" 19550505 M CT6001 1.2.826.0.1.3680043.9.7433.6001 20240701 CT "CT CHEST" CTImageStorage CHEST
[ "$2" != cr ] || SERIES="1 2 3" IMAGES=1 study PAT5005 "ROE^RITA" 19800101 F CR5001 1.2.826.0.1.3680043.9.7433.5001 20240601 CR "CR CHEST" ComputedRadiographyImageStorage CHEST
rm -r "$tmp"
