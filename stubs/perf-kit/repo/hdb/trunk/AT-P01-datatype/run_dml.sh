#!/bin/sh
# Stand-in for the AT-P01 data-type benchmark's run_dml.sh: for each data type it times INSERT,
# SELECT, UPDATE and DELETE of ROWS rows (one client) and writes result_dml.log, one line each:
#   DB_CATEGORY CONNECT_TYPE AUTOCOMMIT CLIENT DATA_SCALE DATA_TYPE DATA_CONTROL SECONDS
cd "$(dirname "$0")" || exit 1
. "$PERF_HOME/include/perf.env"
. "$PERF_HOME/lib/measure.sh"
require_server || exit 1
ROWS=100000
echo "DB_CATEGORY CONNECT_TYPE AUTOCOMMIT CLIENT DATA_SCALE DATA_TYPE DATA_CONTROL TIME" > result_dml.log
for TYPE in BIGINT_TYPE INTEGER_TYPE DOUBLE_TYPE; do
  for CTL in INSERT SELECT UPDATE DELETE; do
    T0=$(now); dml $CTL $TYPE table.dat $ROWS
    echo "$DB_CATEGORY $CONNECT_TYPE $AUTOCOMMIT 1 $ROWS $TYPE $CTL $(since "$T0")" >> result_dml.log
  done
done
rm -f table.dat
