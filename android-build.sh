#!/usr/bin/env bash
# Run by Maven (antrun) from target/: unpacks the support-library AARs, generates R and the
# resource apk with Debian's aapt, and builds the native-lib stand-in with gcc.
# Arguments: the framework-res.apk to link against, the JDK home, the folder for the native library.
set -euo pipefail
framework_res=$1 java_home=$2 native_dir=$3

for kind in aar test-aar; do
  out=classes; [ "$kind" = test-aar ] && out=test-classes
  mkdir -p "$out"
  for f in "$kind"/*.aar; do
    d=${f%.aar}
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "../../$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$out" && jar xf "../$j")
    done
  done
done
rm -rf classes/META-INF test-classes/META-INF

packages=; res=()
for d in aar/*/; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  packages=$packages${packages:+:}$p
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -A ../src/main/assets \
  -I "$framework_res" -J generated-sources/r -F resources.ap_

mkdir -p "$native_dir"
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$native_dir/libnative-lib.so" ../stubs/native/native-lib.c
