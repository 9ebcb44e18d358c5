#!/bin/sh
# Stand-in for the benchmark kit's bin/Linux/usageend.sh, which stops the sampling and writes
# usage_result as "memoryKB,cpuPercent": the CPU use since usagestart.sh and the memory in use now.
cd "$(dirname "$0")" || exit 1
[ -f usage_start ] || echo "0 0" > usage_start
awk 'FILENAME == "usage_start" { b = $1; t = $2; next }
     /^cpu / { busy = $2+$3+$4+$7+$8+$9; total = busy + $5 + $6 }
     /^MemTotal/ { mt = $2 } /^MemAvailable/ { ma = $2 }
     END { printf "%d,%.1f\n", mt - ma, (total > t ? 100 * (busy - b) / (total - t) : 0) }' usage_start /proc/stat /proc/meminfo > usage_result
rm -f usage_start
