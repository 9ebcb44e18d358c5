package Telvirel.jdbc.driver;

/**
 * Wire codes for the XA commands and server-side XA states, plus the TM flags and XA return codes
 * that XAResource and XAException do not define.
 */
public interface ABXAConsts
{
	/* XA protocol commands */
	byte XA_OPEN = 0x01;
	byte XA_CLOSE = 0x02;
	byte XA_START = 0x03;
	byte XA_END = 0x04;
	byte XA_PREPARE = 0x05;
	byte XA_COMMIT = 0x06;
	byte XA_ROLLBACK = 0x07;
	byte XA_FORGET = 0x08;
	byte XA_RECOVER = 0x09;

	/* XA state */
	byte MMD_XA_STATE_IDLE = 0x00;
	/**
	 * Server transaction-branch states, in the same byte encoding as the command codes above.
	 */
	byte MMD_XA_STATE_ACTIVE = 0x01;
	byte MMD_XA_STATE_PREPARED = 0x02;
	byte MMD_XA_STATE_HEURISTICALLY_COMMITTED = 0x03;
	byte MMD_XA_STATE_HEURISTICALLY_ROLLBACKED = 0x04;


/**
* The resource manager registers itself dynamically.
*/
int TMREGISTER  = 0x00000001;

/**
 * Resource manager capability and call flags of the XA interface.
 */

 int TMNOMIGRATE         = 0x00000002;
 int TMUSEASYNC          = 0x00000004;
 /**
  * The high bit makes this value negative as an int, so the int cast in ABXAResource.flagsToStrng
  * still matches it.
  */
 int TMASYNC             = 0x80000000;
 int TMNOWAIT            = 0x10000000;
 int TMMULTIPLE          = 0x00400000;
 int TMMIGRATE           = 0x00100000;


 /*
 * Error xa result code
 */
 /*
 * Lower bound of the rollback codes.
 */
  int XA_RBBASE            = 100;

 /*
 * The rollback was caused by an unspecified reason.
 */
  int XA_RBROLLBACK     = XA_RBBASE;

 /*
 * The rollback was caused by a communications failure.
 */
  int XA_RBCOMMFAIL     = (XA_RBBASE + 1);

 /*
 * A deadlock was detected.
 */
  int XA_RBDEADLOCK     = (XA_RBBASE + 2);

 /*
 * A condition that violates the integrity of the resource was detected. Repeating
 * the request is probably not useful.
 */
  int XA_RBINTEGRITY    = (XA_RBBASE + 3);

 /*
 * The rollback was caused by some type of unspecified error on the server.
 * Repeating the request is probably not useful.
 */
  int XA_RBOTHER         = (XA_RBBASE + 4);

 /*
 * The resource manager detected a protocol error in either itself or the Transaction Manager.
 * Resending requests probably does not provide a solution.
 */
  int XA_RBPROTO         = (XA_RBBASE + 5);

 /*
 * A transaction branch took too long.
 */
  int XA_RBTIMEOUT     =  (XA_RBBASE + 6);

 /*
 * May be retried; operation may succeed later
 */
  int XA_RBTRANSIENT = (XA_RBBASE + 7);

 /*
 * Upper bound of the rollback codes.
 */
  int XA_RBEND           = XA_RBTRANSIENT;

 /*
 * Resumption must occur where the suspension occurred.
 */
  int XA_NOMIGRATE     = 9;


 /*
 * The transaction branch may have been heuristically completed.
 */
  int XA_HEURHAZ         = 8;


 /*
 * One or more resource managers was heuristically committed.
 */
  int XA_HEURCOM        = 7;


 /*
 * One or more resource managers was heuristically rolled back.
 */
  int XA_HEURRB          = 6;


 /*
 * Some were heuristically committed and some were heuristically rolled back.
 */
  int XA_HEURMIX         = 5;


 /*
 * The routine returned with no effect and may be reissued.
 */
  int XA_RETRY           = 4;
}
