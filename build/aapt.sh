#!/usr/bin/env bash
# Makes R.java for the app and for every unpacked AAR that has resources, and links the resources
# into target/resources.ap_ for Robolectric. Called by app/pom.xml; run from the app module folder.
set -euo pipefail
top=$(cd .. && pwd)
gen=target/generated-sources/r
mkdir -p "$gen"
args=(-S "$top/src/main/res")
pkgs="com.ixlavik.intelligenceportal:com.gardetia.wxshare:cn.jpush.client.android:cn.unitid.liveness:com.huawei.hms.scankit"
for d in "$top"/libs/target/unpacked/*/; do
  [ -d "$d/res" ] || continue
  case "$d" in */monitor/) continue;; esac
  args+=(-S "$d/res")
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -M "$top/src/main/AndroidManifest.xml" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" -F target/resources.ap_
