#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here:
#  - unpacks each AAR that Maven copied and puts its classes.jar (and libs/*.jar) onto the class path (target/classes),
#  - lets the support library's and AndroidX's resources stand side by side (build/aar-res.py),
#  - compiles the app's and the AARs' resources with Debian's aapt into R.java and a resource APK,
#  - tells Robolectric where that APK, the manifest and the assets are.
set -euo pipefail
out=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

for file in "$out"/aar-files/*.aar; do
  dir="$out/aar/$(basename "$file" .aar)"
  if [ ! -d "$dir" ] || [ "$file" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && unzip -qo "$file")
  fi
done

res=(-S "$root/src/main/res")
packages=()
for aar in "$out"/aar/*/; do
  [ -d "$aar" ] || continue
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && (cd "$out/classes" && unzip -qo "$jar" -x "META-INF/*" 2>/dev/null || true)
  done
  if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
    res+=(-S "$aar"res)
    package=$(grep -o 'package="[^"]*"' "$aar"AndroidManifest.xml | head -1 | cut -d'"' -f2)
    packages+=("$package")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aar_res=()
for ((i = 3; i < ${#res[@]}; i += 2)); do aar_res+=("${res[i]}"); done
python3 "$root/build/aar-res.py" prepare "$out/aar/renamed.txt" "${aar_res[@]}"

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  ${extra:+--extra-packages "$extra"}

python3 "$root/build/aar-res.py" fix-r "$out/aar/renamed.txt" "$out/generated-sources/r"
# The app's sources already hold the Manifest class that aapt writes for the declared permission.
rm -f "$out/generated-sources/r/com/taldario/net/xhchis/Manifest.java"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.taldario.net.xhchis
PROPS
