/*
 * A singly linked list with head and tail pointers, used as a first-in first-out line of moves.
 * add puts a value at the tail, poll takes one from the head, and append joins another list in
 * constant time.
 */
package fr.eldelin.games.search;

public final class MoveList<E> {

    final class Node {
        E value;
        Node next;

        public Node(E value) {
            this.value = value;
            next = null;
        }

        @Override
        public final String toString() {
            return value.toString();
        }
    }

    private Node head = null;
    private int size = 0;
    private Node tail = null;

    /**
     * Builds fresh nodes holding the same values, so the copy can be polled or appended to without
     * touching this list.
     */
    public final MoveList<E> copy() {
        MoveList<E> copy = new MoveList<>();
        Node n = head;
        while (n != null) {
            copy.add(n.value);
            n = n.next;
        }
        return copy;
    }

    /**
     * Links to the argument's own nodes instead of copying them, so both lists share that chain
     * afterwards. size is summed from both lists.
     */
    public final void append(MoveList<E> moves) {
        if(moves == null){
            return;
        }
        size += moves.size;
        if(head != null){
            tail.next = moves.head;
        }
        else{
            head = moves.head;
        }
        tail = moves.tail;
    }

    public final void add(E value) {
        size++;
        Node n = new Node(value);
        if(head == null){
            head = n;
            tail = head;
            return;
        }
        tail.next = n;
        tail = n;
    }

    public final void clear(){
        head = null;
        size = 0;
        tail = null;
    }

    /**
     * When the last node is taken, head becomes null while tail still points to that node. add and
     * append test head, so they start a new chain.
     */
    public final E poll() {
        if(head == null) {
            return null;
        }
        E val = head.value;
        head = head.next;
        size--;
        return val;
    }

    public final boolean isNotEmpty() {
        return size != 0;
    }

    @Override
    public final String toString() {
        // Values are concatenated with no separator.
        StringBuffer b = new StringBuffer();
        Node n = head;
        while (n != null) {
            b.append(n.toString());
            n = n.next;
        }
        return b.toString();
    }
}
