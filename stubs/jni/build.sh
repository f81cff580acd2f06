#!/usr/bin/env bash
# Builds the USB printer stand-in (printer_standin.c, standing in for the driver libraries
# Printer and PrinterList) into libPrinter.so and libPrinterList.so.
# Usage: stubs/jni/build.sh [output dir]   (default target/native; needs gcc and a JDK)
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
out="${1:-target/native}"
if [ -z "${JAVA_HOME:-}" ]; then
  JAVA_HOME="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
fi
mkdir -p "$out"
for lib in Printer PrinterList; do
  gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    "$here/printer_standin.c" -o "$out/lib$lib.so"
done
