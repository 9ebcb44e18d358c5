#!/bin/sh
# Stand-in for the AT-P03 scalability benchmark's run_m_s_d3.sh (PSM): runs SELECT with 1, 4, 8, 16
# and 32 concurrent clients over one table and writes m_s_d3.log with the time each round took:
#   DB_CATEGORY CONNECT_TYPE AUTOCOMMIT CLIENT DATA_SCALE DATA_TYPE DATA_CONTROL SECONDS
cd "$(dirname "$0")" || exit 1
. "$PERF_HOME/include/perf.env"
. "$PERF_HOME/lib/measure.sh"
require_server || exit 1
ROWS=20000
dml INSERT INTEGER_TYPE table.dat $ROWS
echo "DB_CATEGORY CONNECT_TYPE AUTOCOMMIT CLIENT DATA_SCALE DATA_TYPE DATA_CONTROL TIME" > m_s_d3.log
for CLIENTS in 1 4 8 16 32; do
  T0=$(now); C=0
  while [ $C -lt $CLIENTS ]; do dml SELECT INTEGER_TYPE table.dat $ROWS & C=$((C + 1)); done
  wait
  echo "$DB_CATEGORY $CONNECT_TYPE $AUTOCOMMIT $CLIENTS $ROWS INTEGER_TYPE SELECT $(since "$T0")" >> m_s_d3.log
done
rm -f table.dat
