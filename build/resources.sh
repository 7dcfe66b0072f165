#!/usr/bin/env bash
# Compiles and links the app's res/ and assets/ with the resources of every AAR, using Debian's
# aapt2 against the API 29 framework. Output: target/resources.ap_ (read by Robolectric) and
# R classes under target/generated-sources/aapt. Every id that the committed R.java files give a
# defined resource is pinned; a mismatch fails the build.
set -euo pipefail
AAPT2=${1:-/usr/bin/aapt2}
FRAMEWORK=${2:-/usr/share/android-framework-res/framework-res.apk}
BUILD=$(cd "$(dirname "$0")" && pwd)
ROOT=$(dirname "$BUILD")
T=$BUILD/app/target
W=$T/aapt2
GEN=$T/generated-sources/aapt
MAX_API=29
APP_PKG=ru.renrotia.bible
SKIP_PKGS='^(ru\.renrotia\.bible|androidx\.recyclerview)$'
COMMITTED_R=("$ROOT/src/main/java/ru/renrotia/bible/R.java" "$ROOT/src/main/java/androidx/recyclerview/R.java")

for f in "$AAPT2" "$FRAMEWORK"; do
  [ -e "$f" ] || { echo "missing $f (apt-get install aapt android-framework-res)" >&2; exit 1; }
done
rm -rf "$T/aar/x" "$W" "$GEN"
mkdir -p "$T/aar/x" "$W/flat" "$GEN" "$T/test-classes"

# Test-scope AARs (androidx.test from Robolectric): their classes go onto the test class path.
bash "$BUILD/aar-classes.sh" "$T/aar/test" "$T/test-classes"

RARGS=(); RLIBS=()
for aar in "$T"/aar/main/*.aar; do
  n=$(basename "$aar" .aar); d=$T/aar/x/$n
  unzip -qq -o "$aar" 'res/*' R.txt AndroidManifest.xml -d "$d" 2>/dev/null || true
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && ! [[ $pkg =~ $SKIP_PKGS ]] && [ -s "$d/R.txt" ]; then
    RLIBS+=("$pkg=$d/R.txt")
  fi
  if [ -d "$d/res" ]; then
    # Debian's aapt2 links against API 29: resource dirs for newer APIs are dropped.
    for q in "$d"/res/*-v*; do
      v=${q##*-v}
      if [[ $v =~ ^[0-9]+$ ]] && (( v > MAX_API )); then rm -rf "$q"; fi
    done
    "$AAPT2" compile --dir "$d/res" -o "$W/flat/$n.zip"
    RARGS+=(-R "$W/flat/$n.zip")
  fi
done
"$AAPT2" compile --dir "$ROOT/src/main/res" -o "$W/app.zip"

link() {
  "$AAPT2" link -I "$FRAMEWORK" --manifest "$ROOT/src/main/AndroidManifest.xml" \
    "${RARGS[@]}" -R "$W/app.zip" --auto-add-overlay -A "$ROOT/src/main/assets" "$@"
}
# Pass 1 learns the real names (R fields turn "." into "_"), pass 2 pins the committed ids.
link -o "$W/pass1.ap_" --emit-ids "$W/pass1-ids.txt"
perl "$BUILD/rjava2ids.pl" "$APP_PKG" "$W/pass1-ids.txt" "${COMMITTED_R[@]}" > "$W/stable-ids.txt"
link -o "$T/resources.ap_" --stable-ids "$W/stable-ids.txt" --emit-ids "$W/ids.txt" \
  --java "$W/gen" --extra-packages $APP_PKG.api --output-text-symbols "$W/R.txt"
missing=$(comm -23 <(sort "$W/stable-ids.txt") <(sort "$W/ids.txt"))
if [ -n "$missing" ]; then
  echo "resource ids differ from the committed R.java:" >&2; echo "$missing" >&2; exit 1
fi
perl "$BUILD/rtxt2java.pl" "$W/R.txt" "$GEN" "${RLIBS[@]}"
mkdir -p "$GEN/ru/renrotia/bible/api"
cp "$W/gen/ru/renrotia/bible/api/R.java" "$GEN/ru/renrotia/bible/api/R.java"
