#!/usr/bin/env bash
# Run by maven-antrun-plugin at generate-sources (see pom.xml), from the project root:
# unpacks the AARs that Maven copied, makes Java from src/main/aidl with Debian's aidl,
# makes R and target/resources.ap_ with Debian's aapt, and builds the native stand-in library.
set -euo pipefail
java_home="$1"
t=target
gen=$t/generated-sources/android
mkdir -p "$gen" $t/classes $t/test-classes $t/native

# AARs: their classes go into the class folders, their resources to aapt.
res_args=()
packages=()
for kind in main test; do
  out=$t/classes
  [ $kind = test ] && out=$t/test-classes
  for aar in $t/aar-files/$kind/*.aar; do
    [ -e "$aar" ] || continue
    dir=$t/aars/$kind/$(basename "$aar" .aar)
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out"
    done
    [ $kind = main ] || continue
    if [ -d "$dir/res" ]; then
      # aapt 1 knows no <id name="x"/>, which aapt2 writes into AAR values.
      find "$dir/res" -path '*/values*' -name '*.xml' \
        -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$dir/res")
    fi
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  done
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)

find src/main/aidl -name '*.aidl' | while read -r f; do
  aidl --lang=java -o "$gen" -Isrc/main/aidl "$f"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" -A src/main/assets --extra-packages "$extra" \
  -J "$gen" -F $t/resources.ap_

gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
  stubs/native/vivo_account_wave.c -o $t/native/libvivo_account_wave.so
