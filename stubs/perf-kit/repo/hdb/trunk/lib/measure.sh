# Stand-in for the benchmark kit's client library (hdb/trunk/lib), sourced by the AT-P scripts.
# The product is not here, so a statement kind is played by a file workload on a table file; the
# scripts time it with these helpers.
now() { date +%s.%N; }
since() { awk -v a="$1" -v b="$(now)" 'BEGIN { printf "%.4f", b - a }'; }
require_server() {
  [ -f "$PERF_HOME/bin/server.state" ] || { echo "server is not running (sh bin/serverstart.sh first)" >&2; return 1; }
}
# dml CONTROL TYPE TABLE ROWS: one client's statements of one kind; values are of the data type.
dml() {
  case $1 in
    INSERT) seq 1 "$4" | awk -v t="$2" '{ v = t == "BIGINT_TYPE" ? $1 * 1000000007 : t == "DOUBLE_TYPE" ? $1 / 7 : $1
                                         printf "%d,%s\n", $1, v }' > "$3" ;;
    SELECT) awk -F, '$1 % 13 == 0 { s += $2 } END { print s }' "$3" > /dev/null ;;
    UPDATE) awk -F, -v OFS=, '{ $2 = $2 * 2; print }' "$3" > "$3.new" && mv "$3.new" "$3" ;;
    DELETE) awk -F, '$1 % 2 == 0' "$3" > "$3.new" && mv "$3.new" "$3" ;;
  esac
}
