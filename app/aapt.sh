#!/usr/bin/env bash
# Makes R (for the app, its second R package and every AAR that has resources) and the resource
# apk that Robolectric reads. Arguments: <src/main> <unpacked aars> <R output dir> <apk>.
set -e
main=$1 aars=$2 gen=$3 apk=$4
args=() pkgs=com.pelralia.coldchain.hiron.hairong_yili
for d in "$aars"/*/; do
  [ -d "$d/res" ] || continue
  args+=(-S "$d/res")
  pkgs+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
mkdir -p "$gen" "$(dirname "$apk")"
aapt package -f -m --auto-add-overlay -J "$gen" -M "$main/AndroidManifest.xml" -S "$main/res" "${args[@]}" \
  --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk -F "$apk"
