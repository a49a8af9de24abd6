#!/bin/sh
# Builds the native stand-ins: each stubs/src/main/c/NAME.c becomes OUT/libNAME.so.
# The shims hand every native call of the program to a simulated device written in Java (stubs/).
set -e
OUT=$1
JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$OUT"
for src in "$(dirname "$0")"/src/main/c/*.c; do
  [ -e "$src" ] || continue
  name=$(basename "$src" .c)
  gcc -shared -fPIC -O1 -I"$JDK/include" -I"$JDK/include/linux" -o "$OUT/lib$name.so" "$src"
done
