#!/bin/sh
# Stand-in for the benchmark kit's bin/Linux/usagestart.sh, which starts sampling the server's CPU
# and memory use. It marks the CPU counters of /proc/stat; usageend.sh measures from this mark.
cd "$(dirname "$0")" && awk '/^cpu / { print $2+$3+$4+$7+$8+$9, $2+$3+$4+$5+$6+$7+$8+$9 }' /proc/stat > usage_start
