/*
 * Holds the results of a fulfillment status check as an ordered list of fulfillments plus a cursor
 * that every read goes through. A caller adds entries with addFulfillment, moves the cursor with
 * the select methods, then calls getters that read from whichever fulfillment is selected. A
 * getter with nothing selected throws FlexlmException with LM_BADPARAM. Basic fields come from any
 * Fulfillment, while chains, maximum counts and deductions need a DetailedFulfillment. Deductions
 * use a second cursor kept inside the selected DetailedFulfillment, so a fulfillment must be
 * selected before its deductions can be stepped through.
 */
package com.sellevia.flexlm.fulfillstatus;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.PrintStream;
import java.util.Vector;

/**
 * This class is used to store the results of a fulfillment status check.  The StatusHandle provides the storage
 * container for the fulfill status results and enables access to specific information associated with a given
 * fulfillment.
 *
 */
public class StatusHandle implements FlexlmConstants, FlexlmInternalConstants {

    /**
     * Indexes into the six-element count arrays returned by getAvailableCounts, getMaximumCounts
     * and getDeductionCounts; each count type is followed by its overdraft variant.
     */
    public static final int ACTIVATION = 0;
    public static final int ACTIVATION_OVERDRAFT = 1;
    public static final int CONCURRENT = 2;
    public static final int CONCURRENT_OVERDRAFT = 3;
    public static final int HYBRID = 4;
    public static final int HYBRID_OVERDRAFT = 5;
    /**
     * Length of those arrays; it must stay one more than the highest index above
     * (HYBRID_OVERDRAFT, 5), or the last assignment in each count builder would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int COUNTS_SIZE = 6;

    /**
     * Deduction type codes start at 1, unlike the count indexes, which start at 0.
     */
    public static final int DEDUCTION_TYPE_ACTIVATION = 1;
    public static final int DEDUCTION_TYPE_TRANSFER = 2;
    public static final int DEDUCTION_TYPE_REPAIR = 3;

    /**
     * Entries in the order addFulfillment received them; positions here are what
     * selectNthFulfillment and print index by. Vector synchronizes each single call, but a select
     * followed by a getter is two calls, so the pair is not atomic across threads.
     */
    private Vector fulfillments = new Vector();
    /**
     * The selected entry shared by every getter; null means nothing is selected, which is the
     * state after construction and after any select method steps off either end.
     */
    private Fulfillment curFulfillment = null;


    public StatusHandle() {
    }

    /**
     * This method returns the number of fulfillments in the StatusHandle object
     *
     * @return the number of fulfillments
     * @throws FlexlmException
     */
    public int getNumFulfillments() throws FlexlmException {
        // Counts every added entry, duplicates and nulls included, and does not depend on the
        // cursor.
        return fulfillments.size();
    }

    /**
     * This method selects the first fulfillment to gather information from the StatusHandle object
     *
     * @throws FlexlmException
     */
    public void selectFirstFulfillment() throws FlexlmException {
        // On an empty list this clears the cursor rather than throwing, so the next getter is what
        // reports the missing selection.
        if (fulfillments.size() > 0)
            curFulfillment = (Fulfillment) fulfillments.get(0);
        else
            curFulfillment = null;

    }

    public void selectNextFulfillment() throws FlexlmException {
        // Once the cursor is null this does nothing, so after stepping past the end only
        // selectFirst, selectLast or selectNth can restart iteration.
        if (curFulfillment != null) {
            try {
                // The position is found again with indexOf, which returns the first equal entry;
                // if the same fulfillment was added twice, stepping from the second copy moves to
                // the entry after the first. Stepping past the last entry makes get throw, and the
                // catch turns that into a null cursor. Example: with three entries and the cursor
                // on index 2, get(3) throws and the cursor becomes null.
                curFulfillment = (Fulfillment) fulfillments.get(fulfillments.indexOf(curFulfillment) + 1);
            } catch (Throwable t) {
                curFulfillment = null;
            }
        }
    }

    public void selectPrevFulfillment() throws FlexlmException {
        if (curFulfillment != null) {
            try {
                // From index 0 this calls get(-1), which throws; the catch clears the cursor, so
                // stepping back off the front ends iteration just as stepping off the end does.
                curFulfillment = (Fulfillment) fulfillments.get(fulfillments.indexOf(curFulfillment) - 1);
            } catch (Throwable t) {
                curFulfillment = null;
            }
        }
    }

    public void selectLastFulfillment() throws FlexlmException {
        try {
            // lastElement throws NoSuchElementException on an empty list, which the catch turns
            // into a null cursor.
            curFulfillment = (Fulfillment) fulfillments.lastElement();
        } catch (Throwable t) {
            curFulfillment = null;
        }
    }

    public void selectNthFulfillment(int n) throws FlexlmException {
        try {

            // Any out-of-range n, negative or at least the size, throws inside get and clears the
            // cursor instead of propagating, so callers detect a bad index only when the next
            // getter throws.
            curFulfillment = (Fulfillment) fulfillments.get(n);
        } catch (Throwable t) {
            curFulfillment = null;
        }
    }

    public int getFulfillmentVersion() throws FlexlmException {
        // Getters guarded like this need a DetailedFulfillment; a plain Fulfillment selected here
        // throws just as no selection does, with the same code.
        if (curFulfillment != null && (curFulfillment instanceof DetailedFulfillment)) {
            return ((DetailedFulfillment) curFulfillment).getVersionNumber();
        } else
            throw new FlexlmException(LM_BADPARAM, 8022);
    }

    public String getFulfillmentId() throws FlexlmException {
        if (curFulfillment != null) {
            // Id, entitlement, product, expiration date and available counts are the only values
            // that also work when the selected entry is a plain Fulfillment.
            return curFulfillment.getFulfillmentId();
        } else
            throw new FlexlmException(LM_BADPARAM, 8023);
    }

    public String getEntitlementId() throws FlexlmException {
        if (curFulfillment != null) {
            return curFulfillment.getEntitlementId();
        } else
            throw new FlexlmException(LM_BADPARAM, 8024);
    }

    public String getProductId() throws FlexlmException {
        if (curFulfillment != null) {
            return curFulfillment.getProductId();
        } else
            throw new FlexlmException(LM_BADPARAM, 8025);
    }

    public String getSuiteId() throws FlexlmException {
        if (curFulfillment != null && (curFulfillment instanceof DetailedFulfillment)) {
            return ((DetailedFulfillment) curFulfillment).getSuiteId();
        }
        throw new FlexlmException(LM_BADPARAM, 8048);

    }

    public String getExpirationDate() throws FlexlmException {
        if (curFulfillment != null) {
            return curFulfillment.getExpirationDate();
        } else
            throw new FlexlmException(LM_BADPARAM, 8026);
    }

    public String getOriginalExpirationDate() throws FlexlmException {
        if (curFulfillment != null && (curFulfillment instanceof DetailedFulfillment)) {
            return ((DetailedFulfillment) curFulfillment).getOriginalExpirationDate();
        } else
            throw new FlexlmException(LM_BADPARAM, 8027);
    }

    public String getFulfillmentChain() throws FlexlmException {
        if (curFulfillment != null && (curFulfillment instanceof DetailedFulfillment)) {
            return ((DetailedFulfillment) curFulfillment).getFulfillChain();
        } else
            throw new FlexlmException(LM_BADPARAM, 8028);
    }

    public String getServerChain() throws FlexlmException {
        if (curFulfillment != null && (curFulfillment instanceof DetailedFulfillment)) {
            return ((DetailedFulfillment) curFulfillment).getServerChain();
        }
        throw new FlexlmException(LM_BADPARAM, 8049);

    }

    public int getHops() throws FlexlmException {
        if (curFulfillment != null && (curFulfillment instanceof DetailedFulfillment)) {
            return ((DetailedFulfillment) curFulfillment).getHops();
        } else
            throw new FlexlmException(LM_BADPARAM, 8029);
    }

    //
    //  The counts arrays are ordered according our enums:
    //      activation, activationOD, concurrent, concurrentOD, hybrid, hybridOD
    //
    public int[] getAvailableCounts() throws FlexlmException {
        // Builds a fresh array on each call from the selected entry, so a caller may change it
        // without affecting the handle. Example: counts[HYBRID_OVERDRAFT], that is counts[5],
        // holds getHybridOverdraftCount().
        if (curFulfillment != null) {
            int[] counts;
            counts = new int[COUNTS_SIZE];
            counts[ACTIVATION] = curFulfillment.getActivationCount();
            counts[ACTIVATION_OVERDRAFT] = curFulfillment.getActivationOverdraftCount();
            counts[CONCURRENT] = curFulfillment.getConcurrentCount();
            counts[CONCURRENT_OVERDRAFT] = curFulfillment.getConcurrentOverdraftCount();
            counts[HYBRID] = curFulfillment.getHybridCount();
            counts[HYBRID_OVERDRAFT] = curFulfillment.getHybridOverdraftCount();
            return counts;
        } else
            throw new FlexlmException(LM_BADPARAM, 8030);
    }

    /**
     * Same index layout as getAvailableCounts, so the two arrays line up position by position;
     * unlike that method, this one requires a DetailedFulfillment.
     */
    public int[] getMaximumCounts() throws FlexlmException {
        if (curFulfillment != null && (curFulfillment instanceof DetailedFulfillment)) {
            int[] counts;
            counts = new int[COUNTS_SIZE];
            DetailedFulfillment detailedFulfillment = (DetailedFulfillment) curFulfillment;
            counts[ACTIVATION] = detailedFulfillment.getMaxActivationCount();
            counts[ACTIVATION_OVERDRAFT] = detailedFulfillment.getMaxActivationOverdraftCount();
            counts[CONCURRENT] = detailedFulfillment.getMaxConcurrentCount();
            counts[CONCURRENT_OVERDRAFT] = detailedFulfillment.getMaxConcurrentOverdraftCount();
            counts[HYBRID] = detailedFulfillment.getMaxHybridCount();
            counts[HYBRID_OVERDRAFT] = detailedFulfillment.getMaxHybridOverdraftCount();
            return counts;
        } else
            throw new FlexlmException(LM_BADPARAM, 8031);
    }

    public int getRepairsToServe() throws FlexlmException {
        if (curFulfillment != null && (curFulfillment instanceof DetailedFulfillment)) {
            return ((DetailedFulfillment) curFulfillment).getRepairsToServe();
        }
        throw new FlexlmException(LM_BADPARAM, 8050);

    }

    public String getMaximumOverdraftDuration() throws FlexlmException {
        if (curFulfillment != null && (curFulfillment instanceof DetailedFulfillment)) {
            return ((DetailedFulfillment) curFulfillment).getMaxOverdraftDuration();
        }
        throw new FlexlmException(LM_BADPARAM, 8032);

    }

    public String getFeatureLines() throws FlexlmException {
        if (curFulfillment != null && (curFulfillment instanceof DetailedFulfillment)) {
            return ((DetailedFulfillment) curFulfillment).getFeatureLines();
        }
        throw new FlexlmException(LM_BADPARAM, 8033);
    }

    public int getNumDeductions() throws FlexlmException {
        if (curFulfillment != null && (curFulfillment instanceof DetailedFulfillment)) {
            return ((DetailedFulfillment) curFulfillment).getNumDeductions();
        }
        throw new FlexlmException(LM_BADPARAM, 8034);
    }

    public void selectFirstDeduction() throws FlexlmException {
        // Deduction selection is passed to the selected DetailedFulfillment, which keeps its own
        // deduction cursor; this method throws only when no detailed fulfillment is selected and
        // does no bounds check of its own.
        if (curFulfillment != null && (curFulfillment instanceof DetailedFulfillment)) {
            ((DetailedFulfillment) curFulfillment).selectFirstDeduction();
            return;
        }
        throw new FlexlmException(LM_BADPARAM, 8035);
    }

    public void selectNextDeduction() throws FlexlmException {
        if (curFulfillment != null && (curFulfillment instanceof DetailedFulfillment)) {
            ((DetailedFulfillment) curFulfillment).selectNextDeduction();
            return;
        }
        throw new FlexlmException(LM_BADPARAM, 8036);
    }

    public void selectPrevDeduction() throws FlexlmException {
        if (curFulfillment != null && (curFulfillment instanceof DetailedFulfillment)) {
            ((DetailedFulfillment) curFulfillment).selectPrevDeduction();
            return;
        }
        throw new FlexlmException(LM_BADPARAM, 8037);
    }

    public void selectLastDeduction() throws FlexlmException {
        if (curFulfillment != null && (curFulfillment instanceof DetailedFulfillment)) {
            ((DetailedFulfillment) curFulfillment).selectLastDeduction();
            return;
        }
        throw new FlexlmException(LM_BADPARAM, 8038);
    }

    public void selectNthDeduction(int n) throws FlexlmException {
        if (curFulfillment != null && (curFulfillment instanceof DetailedFulfillment)) {
            ((DetailedFulfillment) curFulfillment).selectNthDeduction(n);
            return;
        }
        throw new FlexlmException(LM_BADPARAM, 8039);
    }

    public int getDeductionType() throws FlexlmException {
        if (curFulfillment != null && (curFulfillment instanceof DetailedFulfillment)) {
            // Two checks with separate codes: the outer one fails when no detailed fulfillment is
            // selected, the inner one when that fulfillment reports no current deduction.
            Deduction deduction = ((DetailedFulfillment) curFulfillment).getCurDeduction();
            if (deduction != null) {
                return deduction.getType();
            }
            throw new FlexlmException(LM_BADPARAM, 8051);
        }
        throw new FlexlmException(LM_BADPARAM, 8052);
    }

    public String getDeductionDestinationFulfillId() throws FlexlmException {
        if (curFulfillment != null && (curFulfillment instanceof DetailedFulfillment)) {
            // Every deduction getter repeats this two-level check, so each can be called alone
            // after any deduction select without relying on an earlier getter.
            Deduction deduction = ((DetailedFulfillment) curFulfillment).getCurDeduction();
            if (deduction != null) {
                return deduction.getDestFulfillmentId();
            }
            throw new FlexlmException(LM_BADPARAM, 8040);
        }
        throw new FlexlmException(LM_BADPARAM, 8041);
    }

    public String getDeductionSystemName() throws FlexlmException {
        if (curFulfillment != null && (curFulfillment instanceof DetailedFulfillment)) {
            Deduction deduction = ((DetailedFulfillment) curFulfillment).getCurDeduction();
            if (deduction != null) {
                return deduction.getDestSystemName();
            }
            throw new FlexlmException(LM_BADPARAM, 8042);
        }
        throw new FlexlmException(LM_BADPARAM, 8043);
    }

    public int[] getDeductionCounts() throws FlexlmException {
        if (curFulfillment != null && (curFulfillment instanceof DetailedFulfillment)) {
            // Same six-slot layout as the fulfillment count arrays, filled from the current
            // deduction into a new array on each call.
            Deduction deduction = ((DetailedFulfillment) curFulfillment).getCurDeduction();
            if (deduction != null) {
                int[] counts;
                counts = new int[COUNTS_SIZE];
                counts[ACTIVATION] = deduction.getActivationCount();
                counts[ACTIVATION_OVERDRAFT] = deduction.getActivationOverdraftCount();
                counts[CONCURRENT] = deduction.getConcurrentCount();
                counts[CONCURRENT_OVERDRAFT] = deduction.getConcurrentOverdraftCount();
                counts[HYBRID] = deduction.getHybridCount();
                counts[HYBRID_OVERDRAFT] = deduction.getHybridOverdraftCount();
                return counts;
            }
            throw new FlexlmException(LM_BADPARAM, 8044);
        }
        throw new FlexlmException(LM_BADPARAM, 8045);
    }

    public String getDeductionExpirationDate() throws FlexlmException {
        if (curFulfillment != null && (curFulfillment instanceof DetailedFulfillment)) {
            Deduction deduction = ((DetailedFulfillment) curFulfillment).getCurDeduction();
            if (deduction != null) {
                return deduction.getExpiration();
            }
            throw new FlexlmException(LM_BADPARAM, 8046);
        }
        throw new FlexlmException(LM_BADPARAM, 8047);
    }

    public int getDeductionRepairs() throws FlexlmException {
        if (curFulfillment != null && (curFulfillment instanceof DetailedFulfillment)) {
            Deduction deduction = ((DetailedFulfillment) curFulfillment).getCurDeduction();
            if (deduction != null) {
                return deduction.getRepairs();
            }
            throw new FlexlmException(LM_BADPARAM, 8053);
        }
        throw new FlexlmException(LM_BADPARAM, 8054);
    }


    public void addFulfillment(Fulfillment fulfillment) throws FlexlmException {
        // Appends without checking for null or duplicates and leaves the cursor where it was, so a
        // newly added entry is reached only through a select call. A null entry later selects as a
        // null cursor, making getters throw.
        fulfillments.add(fulfillment);
    }


    public void print(PrintStream outStream) throws FlexlmException {
    	
    	// Every entry is read through detail-only getters, so a plain Fulfillment makes
    	// getFulfillmentVersion throw FlexlmException after that entry's header lines are printed,
    	// ending the output there.
    	outStream.println("numFulfills="+getNumFulfillments());
        // Selecting by index rather than by stepping avoids the indexOf lookup, so duplicate
        // entries are each printed in turn; after a full run the cursor rests on the last entry.
        for (int fulfill = 0; fulfill < getNumFulfillments(); fulfill++) {
            selectNthFulfillment(fulfill);
            outStream.println("Fulfillment: " + fulfill);
            outStream.println("version= " + getFulfillmentVersion());
            outStream.println("fulfill ID= " + getFulfillmentId());
            outStream.println("entitlement ID= " + getEntitlementId());
            outStream.println("product ID= " + getProductId());
            outStream.println("suite ID= " + getSuiteId());
            outStream.println("expiration date= " + getExpirationDate());
            outStream.println("orig expire date= " + getOriginalExpirationDate());
            outStream.println("fulfill chain= " + getFulfillmentChain());
            outStream.println("server chain= " + getServerChain());
            outStream.println("hops= " + getHops());
            int[] counts = getAvailableCounts();
            // The printed order puts the plain counts before the overdraft ones, which differs
            // from the array order, so each line reads its slot by named index rather than by
            // position.
            outStream.println("activation count= " + counts[ACTIVATION]);
            outStream.println("concurrent count= " + counts[CONCURRENT]);
            outStream.println("hybrid count= " + counts[HYBRID]);
            outStream.println("activation OD count= " + counts[ACTIVATION_OVERDRAFT]);
            outStream.println("concurrent OD count= " + counts[CONCURRENT_OVERDRAFT]);
            outStream.println("hybrid OD count= " + counts[HYBRID_OVERDRAFT]);
            counts = getMaximumCounts();
            outStream.println("max activation count= " + counts[ACTIVATION]);
            outStream.println("max concurrent count= " + counts[CONCURRENT]);
            outStream.println("max hybrid count= " + counts[HYBRID]);
            outStream.println("max activation OD count= " + counts[ACTIVATION_OVERDRAFT]);
            outStream.println("max concurrent OD count= " + counts[CONCURRENT_OVERDRAFT]);
            outStream.println("max hybrid OD count= " + counts[HYBRID_OVERDRAFT]);
            outStream.println("repairsToServe= " + getRepairsToServe());
            outStream.println("max OD duration= " + getMaximumOverdraftDuration());
            outStream.println("feature lines= " + getFeatureLines());
            outStream.println("numDeductions= " + getNumDeductions());
            // Each pass selects deduction n before its getters run, and the inner checks in those
            // getters throw if that select leaves no current deduction.
            for (int deduction = 0; deduction < getNumDeductions(); deduction++) {
                outStream.println("Deduction: " + deduction);
                selectNthDeduction(deduction);
                outStream.println("type= " + getDeductionType());
                outStream.println("dest fulfill ID= " + getDeductionDestinationFulfillId());
                outStream.println("dest system name= " + getDeductionSystemName());
                counts = getDeductionCounts();
                outStream.println("deduction activation count= " + counts[ACTIVATION]);
                outStream.println("deduction concurrent count= " + counts[CONCURRENT]);
                outStream.println("deduction hybrid count= " + counts[HYBRID]);
                outStream.println("deduction activation OD count= " + counts[ACTIVATION_OVERDRAFT]);
                outStream.println("deduction concurrent OD count= " + counts[CONCURRENT_OVERDRAFT]);
                outStream.println("deduction hybrid OD count= " + counts[HYBRID_OVERDRAFT]);
                outStream.println("repairs= " + getDeductionRepairs());
            }
        }

    }


}
