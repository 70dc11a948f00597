#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts every AAR's classes into the class output and links
# the app's resources with the libraries' through Debian's aapt, giving the R sources and the
# resource package (resources.ap_) that Robolectric loads. Usage: build/aapt.sh TARGET_DIR
set -euo pipefail
T=$1
FW=/usr/share/android-framework-res/framework-res.apk
stamp=$T/resources.ap_
if [ -f "$stamp" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml "$T/aars.txt" -newer "$stamp" 2>/dev/null)" ]; then
  exit 0
fi
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/aar-ids/values"
resdirs=()
pkgs=()
IFS=: read -r -a aars < "$T/aars.txt" || true
for aar in "${aars[@]}"; do
  [ -f "$aar" ] || continue
  d=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resdirs+=("$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# aapt 1 does not know <id name=../>, nor a format on an android: attribute.
for r in "${resdirs[@]}"; do
  find "$r" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr [^>]*name="android:[^"]*")\s+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
done
# Ids that library layouts reference before they declare them.
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  cat $(find "${resdirs[@]}" src/main/res -name '*.xml') 2>/dev/null | grep -oE '@id/[A-Za-z0-9_]+' | sort -u | sed -E 's#@id/(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'
} > "$T/aar-ids/values/ids.xml"
args=()
for r in "${resdirs[@]}"; do args+=(-S "$r"); done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^com.draromex.essenti$' | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" -S "$T/aar-ids" \
  -I "$FW" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$stamp.tmp"
mv "$stamp.tmp" "$stamp"
