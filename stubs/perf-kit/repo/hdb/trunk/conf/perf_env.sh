# Stand-in for the benchmark kit's environment settings (hdb/trunk/conf). The QAMS connector checks
# this folder out into the user's home when PERF_HOME is not set; source it, then run again:
#   . ~/perf_env.sh
export PERF_HOME="${PERF_HOME:-$HOME/perf_home}"
