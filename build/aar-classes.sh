#!/usr/bin/env bash
# Unzips classes.jar and libs/*.jar of every AAR in $1 into the class directory $2.
# META-INF stays: Koin's top-level functions need the *.kotlin_module files.
set -euo pipefail
AARS=$1; OUT=$2
mkdir -p "$OUT"
for aar in "$AARS"/*.aar; do
  tmp=$(mktemp -d)
  unzip -qq -o "$aar" classes.jar 'libs/*' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$OUT"
  done
  rm -rf "$tmp"
done
