#!/bin/sh
# Stand-in for the performance kit's run.sh, the STANDARDBMT and TPC-H benchmark driver that runs
# against the product server. The product is not here, so each statement kind is played by a file
# workload of the size the scale asks for; the figures written to final_result are the rates, times,
# CPU and memory this script measures while doing that work.
#   sh run.sh -p PRODUCT -s SCALE [-i SQLCLI|JDBC|APRE] -n STANDARDBMT|TPC-H [-k THREADS] [-c CONNECT]
cd "$(dirname "$0")" || exit 1
SCALE=10; IFACE=SQLCLI; NAME=STANDARDBMT; THREADS=4
while getopts p:s:i:n:t:k:c: o; do
  case $o in
    s) SCALE=$OPTARG ;; i) IFACE=$OPTARG ;; n) NAME=$OPTARG ;; k) THREADS=$OPTARG ;;
    p|t|c) ;; *) exit 1 ;;
  esac
done
[ -f bin/server.state ] || { echo "server is not running (sh bin/serverstart.sh first)" >&2; exit 1; }
ROWS=$(awk -v s="$SCALE" 'BEGIN { print int(s * 2000) }')

now() { date +%s.%N; }
cpu_mark() { awk '/^cpu / { print $2+$3+$4+$7+$8+$9, $2+$3+$4+$5+$6+$7+$8+$9 }' /proc/stat; }
cpu_pct() { cpu_mark | awk -v b="$1" -v t="$2" '{ printf "%.1f", ($2 > t ? 100 * ($1 - b) / ($2 - t) : 0) }'; }
mem_mb() { awk '/^MemTotal/ { t = $2 } /^MemAvailable/ { a = $2 } END { printf "%d", (t - a) / 1024 }' /proc/meminfo; }
stamp() { date '+%Y-%m-%d,%H:%M'; }

# One client's statements of one kind on its own table file.
stmt() {
  case $1 in
    Insert) seq 1 "$ROWS" | awk '{ print $1 "," $1 * 7 "," $1 % 97 }' > "$2" ;;
    Select) awk -F, '$3 == 13 { c++ } END { print c + 0 }' "$2" > /dev/null ;;
    Update) awk -F, -v OFS=, '{ $2 = $2 + 1; print }' "$2" > "$2.new" && mv "$2.new" "$2" ;;
    Delete) awk 'NR % 2 == 0' "$2" > "$2.new" && mv "$2.new" "$2" ;;
  esac
}

if [ "$NAME" = STANDARDBMT ]; then
  WORK=source/STANDARDBMT/work; OUT=source/STANDARDBMT/result/final_result
  rm -rf "$WORK"; mkdir -p "$WORK" "$(dirname "$OUT")"
  echo "Date,Time,Product,Category,Scale,Control,Interface,Threads,Unit,Result,Latency,Min,Max,Avg,Cpu,Mem" > "$OUT"
  for CTL in Insert Select Update Delete; do
    set -- $(cpu_mark); T0=$(now)
    W=1
    while [ "$W" -le "$THREADS" ]; do
      ( S=$(now); stmt "$CTL" "$WORK/table$W"; echo "$S $(now)" > "$WORK/client$W" ) &
      W=$((W + 1))
    done
    wait
    T1=$(now); CPU=$(cpu_pct "$1" "$2")
    FIGURES=$(cat "$WORK"/client* | awk -v t0="$T0" -v t1="$T1" -v n="$ROWS" -v k="$THREADS" '
      { d = ($2 - $1) * 1000; s += d; if (NR == 1 || d < mn) mn = d; if (d > mx) mx = d }
      END { printf "%.1f,%.4f,%.3f,%.3f,%.3f", k * n / (t1 - t0), s / k / n, mn, mx, s / k }')
    echo "$(stamp),HDB,M,$SCALE,$CTL,$IFACE,$THREADS,tps,$FIGURES,$CPU,$(mem_mb)" >> "$OUT"
  done
elif [ "$NAME" = TPC-H ]; then
  WORK=source/TPC-H/work; OUT=source/TPC-H/outfile/final_result
  rm -rf "$WORK"; mkdir -p "$WORK" "$(dirname "$OUT")"
  # load: lineitem(orderkey|quantity|price|returnflag)
  seq 1 "$ROWS" | awk '{ print $1 "|" $1 % 50 "|" ($1 * 37) % 1000 / 10 "|" $1 % 3 }' > "$WORK/lineitem"
  echo "Date,Time,Product,Category,Scale,Query,Interface,Streams,Unit,Seconds,Rows,Cpu,Mem" > "$OUT"
  for Q in Q1 Q3 Q6; do
    set -- $(cpu_mark); T0=$(now)
    case $Q in
      Q1) awk -F'|' '{ s[$4] += $3; n[$4]++ } END { for (f in s) print f, s[f], n[f] }' "$WORK/lineitem" ;;
      Q3) sort -t'|' -k3,3nr "$WORK/lineitem" | head -10 ;;
      Q6) awk -F'|' '$2 < 24 && $3 > 20 { s += $3 * $2 } END { print s }' "$WORK/lineitem" ;;
    esac > "$WORK/$Q.out"
    T1=$(now)
    SECS=$(awk -v a="$T0" -v b="$T1" 'BEGIN { printf "%.4f", b - a }')
    echo "$(stamp),HDB,M,$SCALE,$Q,$IFACE,1,sec,$SECS,$(wc -l < "$WORK/$Q.out"),$(cpu_pct "$1" "$2"),$(mem_mb)" >> "$OUT"
  done
else
  echo "$NAME is not in this stand-in kit (STANDARDBMT, TPC-H)" >&2; exit 1
fi
