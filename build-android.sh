#!/usr/bin/env bash
# The Android part of the Maven build, run in generate-sources after the AARs are copied to
# target/aars: unpacks their classes into target/classes, then Debian's aapt writes the R classes
# (the app's and each library's) and the resource APK target/app.ap_ that Robolectric loads.
# BuildConfig is written beside R, as the Android build writes it for a release build.
set -eu
cd "$(dirname "$0")"
t=target
out=$t/generated-sources/aapt
res=() packages=()
mkdir -p $t/classes $out
for aar in $t/aars/*.aar; do
  dir=$t/aar/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d $t/classes -x 'META-INF/*'
  [ -d "$dir/res" ] || continue
  # aapt (v1) knows <item type="id">, not the shorter <id> tag.
  find "$dir/res" -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|' {} +
  res+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $out \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/app.ap_
config=$out/cz/syritro/strelnice/spaleneporici/android/BuildConfig.java
cat > $config <<EOF
package cz.syritro.strelnice.spaleneporici.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final java.util.Date BUILD_TIME = new java.util.Date($(date +%s)000L);
}
EOF
