#!/usr/bin/env bash
# Runs the app from its launcher under Robolectric against the stub server and lets you drive it.
#   ./start.sh steps.txt   steps from a file
#   ./start.sh             steps typed on standard input, one a line (Ctrl-D ends)
# Steps: tap <id-name|text>, type <id-name> <text>, row <id-name> <index>, back, wait <ms>; '#' comments.
# Each step prints the screen; images go to app/target/screens/step-N.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -ntp install -DskipTests </dev/null   # keep standard input for the steps
if [ $# -gt 0 ]; then
  steps=$(realpath "$1")
else
  tmp=$(mktemp -d); steps=$tmp/steps; mkfifo "$steps"
  exec 3<&0
  cat <&3 >"$steps" & feeder=$!
  trap 'kill $feeder 2>/dev/null || true; rm -rf "$tmp"' EXIT
  echo "Type steps, one a line (Ctrl-D ends):" >&2
fi
rm -rf app/target/screens
mvn -B -q -ntp -pl app surefire:test -Dtest=StartApp -Dsteps="$steps" -Dredirect.output=false \
  -Dsurefire.failIfNoSpecifiedTests=false </dev/null
