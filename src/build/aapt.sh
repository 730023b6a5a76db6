#!/usr/bin/env bash
# Unpacks each AAR that Maven copied (one folder each) and its classes.jar onto the class path,
# then makes R for com.gardato.aqq and for each AAR's package with Debian's aapt, and packs the
# resources into one file that Robolectric reads (com/android/tools/test_config.properties).
# Arguments: the folder of copied AARs, the classes folder, the R source folder, the packed file.
set -euo pipefail
aars=$1 classes=$2 rdir=$3 apk=$4
cd "$(dirname "$0")/../.."
args=(-S src/main/res)
packages=()
mkdir -p "$classes" "$rdir"
for file in "$aars"/*.aar; do
  aar=${file%.aar}
  if [ ! -d "$aar" ]; then
    unzip -q -o "$file" -d "$aar"
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
    done
  fi
  [ -d "$aar/res" ] || continue
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  [ -n "$package" ] || continue
  args+=(-S "$aar/res")
  packages+=("$package")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" -F "$apk" \
  --extra-packages "$extra"
