/*
 * Builds every ordering of a collection into permutations when constructed. It picks each
 * remaining element in turn, prepends it to the partial list and recurses on the rest.
 */
package fr.eldelin.games.draughts.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Permutations<T> {

    public final List<List<T>> permutations = new ArrayList<>();

    public Permutations(Collection<T> collection) {
        permute(new ArrayList<>(), collection);
    }

    private void permute(List<T> start, Collection<T> collection) {
        // An empty input adds nothing. For [a, b], picking a and then b gives [b, a] first,
        // because each pick is prepended.
        if (collection.isEmpty() && !start.isEmpty()) {
            permutations.add(start);
            return;
        }
        for (T e : collection) {
            List<T> nextStart = new ArrayList<>();
            List<T> nextCollection = new ArrayList<>(collection);
            nextCollection.remove(e);
            nextStart.add(e);
            nextStart.addAll(start);
            nextCollection.remove(nextCollection);
            permute(nextStart, nextCollection);
        }
    }

    @Override
    public final String toString() {
        return "Permutation [permutations=" + permutations + "]";
    }

}
