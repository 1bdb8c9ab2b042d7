/*
 * Holds the root candidates of an iterative-deepening search and hands them to worker threads one
 * turn at a time. Workers take nodes from pending with poll and report scores through update.
 * Between nodes they read bestScore, turn, maxTurn and done. run starts the next turn: it lowers
 * the weight of weak candidates, drops those with no weight left, stamps the new depth and refills
 * pending in sorted order. The constructor seeds candidates from a previous result, best first, or
 * from fresh legal moves, and toResult packs the state back into a SearchResult.
 */
package fr.eldelin.games.search;

import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.game.Board;
import fr.eldelin.games.game.SearchNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MoveQueue<Move extends fr.eldelin.games.game.Move> implements Runnable{

    private final List<SearchNode<Move>> candidates;
    private final List<SearchNode<Move>> pending;
    private final Color2 color;
    private final Board<Move> position;
    private SearchNode<Move> bestCandidate;
    private int currentTurn = 0; // depth of the last completed turn
    /**
     * Volatile so that workers can read it without taking the lock that update holds.
     */
    volatile double bestScore = -1E06; // best score of the current turn
    /**
     * Depth of the turn being searched. run moves it up by one each time.
     */
    int turn;
    final long maxTurn;
    private final long deadline;
    public final int threadCount;
    private long lastTick;
    boolean done = false;
    private long elapsedMs = 0;

    public MoveQueue(SearchResult<Move> results
            , Color2 color
            , Board<Move> position
            , int nbThreads, long max_turn
            , long deadLine) {
        this.position = position;
        this.color = color;
        candidates = initialCandidates(results);
        pending = new ArrayList<>(candidates);
        // The candidate list must hold at least one node, since get(0) throws on an empty list.
        bestCandidate = pending.get(0);
        // A previous result whose best node reached depth 4 makes this search start at turn 5.
        turn = bestCandidate.depth + 1;

        if (results != null) {
            elapsedMs = results.elapsedMs;
        }

        // Never below the starting turn, so at least one turn is allowed.
        maxTurn = Math.max(max_turn, turn);
        deadline = deadLine;
        int num_candidates = pending.size();

        // One fewer than the number of candidates, capped by nbThreads. For example, 5 candidates
        // and 8 threads give 4, and a single candidate gives 1.
        if (num_candidates > 1) {
            num_candidates--;
            num_candidates = Math.min(nbThreads, num_candidates);
        }

        threadCount = num_candidates;
        lastTick = System.currentTimeMillis();
        stampTurn();
    }

    private List<SearchNode<Move>> initialCandidates(SearchResult<Move> ordered) {
        if(ordered != null){ // copies of the previous result's nodes, best first
            return ordered.orderedMoves();
        }
        List<SearchNode<Move>> candidates = new ArrayList<>();
        for(Move move : position.getMoveFactory()
                .legalMoves(color.code())){
            candidates.add(new SearchNode<>(move));
        }
        return candidates;
    }

    /**
     * Workers read visits as the search depth for each candidate.
     */
    private void stampTurn() {
        for (SearchNode<Move> node : candidates) {
            node.visits = turn;
        }
    }

    public final SearchResult<Move> toResult(){
        bestCandidate.finished = true;
        bestCandidate.depth = currentTurn;

        return new SearchResult<>(position, color, bestCandidate, candidates, elapsedMs);
    }

    /**
     * Every call stores the score. The best candidate changes only when alpha beats both this
     * turn's best score and the current best candidate's evaluation.
     */
    final synchronized void update(SearchNode<Move> candidate, double alpha, double score){
        candidate.evaluation = score;
        if(alpha > bestScore){
            if(alpha > bestCandidate.evaluation){
                bestCandidate = candidate;
            }
            bestScore = alpha;
        }
    }

    public final SearchNode<Move> poll(){
        // Locks pending itself rather than the queue, so polling does not wait on update.
        synchronized (pending){
            if(pending.isEmpty()){
                return null;
            }
            return pending.remove(0);
        }
    }

    public final boolean isNearDeadline(){
        // A third of the last turn's duration is kept in reserve. After a 3000 ms turn, the search
        // stops once less than 1000 ms remain.
        return System.currentTimeMillis() + elapsedMs / 3 > deadline;
    }

    @Override
    public final void run() {
        currentTurn = turn;
        turn++;
        bestScore = -1E06;
        // Whenever there is more than one candidate, threadCount is below the list size, so
        // pruning runs until the list shrinks to threadCount.
        if (candidates.size() <= threadCount) {
            stampTurn();
        } else {
            // lower the weight of candidates scoring well below the others' average, then drop the exhausted ones
            double totalEvaluation = 0;
            for (SearchNode<Move> node : candidates) {
                totalEvaluation += node.evaluation;
            }
            for (SearchNode<Move> node : candidates) {
                // value is the average of the other candidates. Take evaluations 10, 10, 10 and
                // -10, so the total is 20. For the -10 node the average is 30 / 3 = 10, diff is 10
                // - 8.8 + 10 = 11.2, and weight drops by 11.2 / 8.8 + 1, about 2.27. Each 10 node
                // has a negative diff and keeps its weight.
                double value = totalEvaluation - node.evaluation;
                double divider = candidates.size() - 1;
                value /= divider;
                double margin = 8.8;
                double diff = value - margin - node.evaluation;
                if (diff > 0) {
                    node.weight -= diff / margin + 1;
                }
                node.visits = turn;
            }
            // Iterates over a copy because candidates is changed inside the loop.
            for (SearchNode<Move> node : new ArrayList<>(
                    candidates)) {
                if (node.weight <= 0) {
                    candidates.remove(node);
                }
            }
        }

        pending.addAll(candidates);
        // Time since the previous run, or since construction. isNearDeadline uses it on its next
        // check.
        elapsedMs = System.currentTimeMillis() - lastTick;
        lastTick = System.currentTimeMillis();
        // -1E06 is the starting best score and 1E06 the upper bound of a re-search. A best
        // evaluation equal to either one ends the search, as does a near deadline.
        done = isNearDeadline() ||
                bestCandidate.evaluation == -1E06 || bestCandidate.evaluation == 1E06;
        // Sorted by SearchNode's natural ordering after the refill, so workers take nodes in that
        // order.
        Collections.sort(pending);
    }
}
