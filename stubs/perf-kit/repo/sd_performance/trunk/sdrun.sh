#!/bin/sh
# Stand-in for the sharding kit's sdrun.sh, the STANDARDBMT benchmark over a coordinator (node 0) and
# N shard nodes. The product is not here, so each statement kind is played by a file workload on
# each node's folder ($HOME/sd_nodes/node<i>, see copySourceTonodes.sh); the figures are measured.
# Each of the W runs writes $HOME/perf_result/<i>nodes/final_result_<run> for every node and lists
# <run> in that folder's resultname.log.
#   sh sdrun.sh -p PRODUCT -s SCALE -o NODES -w RUNS [-i SQLCLI|JDBC] -n STANDARDBMT -l LEVEL [-a] [-m COMMIT]
cd "$(dirname "$0")" || exit 1
SCALE=10; NODES=5; RUNS=3; IFACE=SQLCLI; NAME=STANDARDBMT; THREADS=2
while getopts p:s:r:o:w:i:n:l:am:t:k:c: o; do
  case $o in
    s) SCALE=$OPTARG ;; o) NODES=$OPTARG ;; w) RUNS=$OPTARG ;; i) IFACE=$OPTARG ;; n) NAME=$OPTARG ;;
    p|r|l|a|m|t|k|c) ;; *) exit 1 ;;
  esac
done
[ "$NAME" = STANDARDBMT ] || { echo "$NAME is not in this stand-in kit (STANDARDBMT)" >&2; exit 1; }
ROWS=$(awk -v s="$SCALE" 'BEGIN { print int(s * 1000) }')

now() { date +%s.%N; }
cpu_mark() { awk '/^cpu / { print $2+$3+$4+$7+$8+$9, $2+$3+$4+$5+$6+$7+$8+$9 }' /proc/stat; }
cpu_pct() { cpu_mark | awk -v b="$1" -v t="$2" '{ printf "%.1f", ($2 > t ? 100 * ($1 - b) / ($2 - t) : 0) }'; }
mem_mb() { awk '/^MemTotal/ { t = $2 } /^MemAvailable/ { a = $2 } END { printf "%d", (t - a) / 1024 }' /proc/meminfo; }
stmt() {
  case $1 in
    Insert) seq 1 "$ROWS" | awk '{ print $1 "," $1 * 7 "," $1 % 97 }' > "$2" ;;
    Select) awk -F, '$3 == 13 { c++ } END { print c + 0 }' "$2" > /dev/null ;;
    Update) awk -F, -v OFS=, '{ $2 = $2 + 1; print }' "$2" > "$2.new" && mv "$2.new" "$2" ;;
    Delete) awk 'NR % 2 == 0' "$2" > "$2.new" && mv "$2.new" "$2" ;;
  esac
}

rm -rf "$HOME/perf_result"
RUN=1
while [ "$RUN" -le "$RUNS" ]; do
  SUFFIX=$(date +%Y%m%d%H%M%S)_$RUN
  NODE=0
  while [ "$NODE" -le "$NODES" ]; do
    DIR=$HOME/perf_result/${NODE}nodes; WORK=$HOME/sd_nodes/node$NODE/work
    [ "$NODE" -eq 0 ] && WORK=$PWD/work
    mkdir -p "$DIR" "$WORK"; OUT=$DIR/final_result_$SUFFIX
    echo "Date,Time,Product,Category,Scale,Control,Interface,Threads,Unit,Result,Latency,Min,Max,Avg,Cpu,Mem" > "$OUT"
    for CTL in Insert Select Update Delete; do
      set -- $(cpu_mark); T0=$(now); W=1
      while [ "$W" -le "$THREADS" ]; do
        ( S=$(now); stmt "$CTL" "$WORK/table$W"; echo "$S $(now)" > "$WORK/client$W" ) &
        W=$((W + 1))
      done
      wait
      T1=$(now); CPU=$(cpu_pct "$1" "$2")
      FIGURES=$(cat "$WORK"/client* | awk -v t0="$T0" -v t1="$T1" -v n="$ROWS" -v k="$THREADS" '
        { d = ($2 - $1) * 1000; s += d; if (NR == 1 || d < mn) mn = d; if (d > mx) mx = d }
        END { printf "%.1f,%.4f,%.3f,%.3f,%.3f", k * n / (t1 - t0), s / k / n, mn, mx, s / k }')
      echo "$(date '+%Y-%m-%d,%H:%M'),HDB,M,$SCALE,$CTL,$IFACE,$THREADS,tps,$FIGURES,$CPU,$(mem_mb)" >> "$OUT"
    done
    echo "$SUFFIX" >> "$DIR/resultname.log"
    NODE=$((NODE + 1))
  done
  RUN=$((RUN + 1))
done
