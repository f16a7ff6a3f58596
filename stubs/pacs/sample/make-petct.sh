#!/bin/sh
# Makes a PET/CT study for the PACS stand-in with DCMTK's dump2dcm: PAT4004/PT4001, a CT series
# (ten 64x64 axial slices of 4 mm pixels, 5 mm apart: a water disc of 40 HU in air) and an
# attenuation-corrected PET series (ten 32x32 slices of 8 mm pixels at the same positions, Units
# BQML, Corrected Image ATTN: a hot sphere of 15 mm radius centred at x 30, y -20, z 25 mm in a
# warm disc), both in one frame of reference.
# Usage: make-petct.sh <folder>   (the files go to <folder>/dicom/<study>/<series>/<n>.dcm)
set -e
study=1.2.826.0.1.3680043.9.7433.4001
out="$1/dicom/$study"
tmp=$(mktemp -d)
# series <number> <modality> <sop-class> <description> <size> <pixel-mm> <intercept> <extra dump file> <python value of x,y,z in mm>
series() {
  mkdir -p "$out/$study.$1"
  for i in 1 2 3 4 5 6 7 8 9 10; do
    z=$((i * 5))
    python3 -c "
import struct,sys
n, mm, z = $5, $6, $z
def v(x, y, z): return $9
sys.stdout.buffer.write(b''.join(struct.pack('<H', int(v(-128 + c * mm, -128 + r * mm, z))) for r in range(n) for c in range(n)))" > "$tmp/pixels.raw"
    cat - "$8" > "$tmp/d.dump" <<DUMP
(0008,0016) UI =$3
(0008,0018) UI [$study.$1.$i]
(0008,0020) DA [20240510]
(0008,0021) DA [20240510]
(0008,0030) TM [083000]
(0008,0031) TM [08$1000]
(0008,0050) SH [PT4001]
(0008,0060) CS [$2]
(0008,0090) PN [WELBY^MARCUS]
(0008,1030) LO [PET CT WHOLE BODY]
(0008,103e) LO [$4]
(0010,0010) PN [LOE^PETER]
(0010,0020) LO [PAT4004]
(0010,0030) DA [19580221]
(0010,0040) CS [M]
(0018,0015) CS [CHEST]
(0018,0050) DS [5]
(0020,000d) UI [$study]
(0020,000e) UI [$study.$1]
(0020,0011) IS [$1]
(0020,0013) IS [$i]
(0020,0032) DS [-128\\-128\\$z]
(0020,0037) DS [1\\0\\0\\0\\1\\0]
(0020,0052) UI [$study.0]
(0028,0002) US 1
(0028,0004) CS [MONOCHROME2]
(0028,0010) US $5
(0028,0011) US $5
(0028,0030) DS [$6\\$6]
(0028,0100) US 16
(0028,0101) US 16
(0028,0102) US 15
(0028,0103) US 0
(0028,1052) DS [$7]
(0028,1053) DS [1]
(7fe0,0010) OW =$tmp/pixels.raw
DUMP
    dump2dcm -q +te "$tmp/d.dump" "$out/$study.$1/$i.dcm"
  done
}
printf '(0018,0060) DS [120]\n(0028,1050) DS [40]\n(0028,1051) DS [400]\n' > "$tmp/ct.dump"
series 1 CT CTImageStorage "CT ATTN CORR" 64 4 -1024 "$tmp/ct.dump" \
  "1064 if x * x + y * y < 100 * 100 else 24"
printf '(0028,0051) CS [ATTN\\DECY]\n(0054,1001) CS [BQML]\n(0028,1050) DS [2000]\n(0028,1051) DS [4000]\n' > "$tmp/pt.dump"
series 2 PT PositronEmissionTomographyImageStorage "PET AC" 32 8 0 "$tmp/pt.dump" \
  "4000 if (x - 30) ** 2 + (y + 20) ** 2 + (z - 25) ** 2 < 15 * 15 else (500 if x * x + y * y < 100 * 100 else 0)"
rm -r "$tmp"
