#!/usr/bin/env bash
# Unzips each AAR into target/aars/<name>/ (res/ and manifest for aapt) and its classes.jar into
# target/classes, so that the app compiles against this module's output.
set -e
cd "$(dirname "$0")/target"
mkdir -p aars classes
for aar in aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  [ -d "aars/$name" ] && continue
  mkdir -p "aars/$name"
  (cd "aars/$name" && jar xf "../../$aar")
  if [ -f "aars/$name/classes.jar" ]; then (cd classes && jar xf "../aars/$name/classes.jar"); fi
done
rm -rf classes/META-INF
