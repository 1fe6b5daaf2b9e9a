// Stand-in for the node platform's library (not available here): a cursor over results that the
// server keeps, read in batches and moved on by commit.
package net.sylarel.v5.base.stream

import java.time.Duration

interface DurableCursorBuilder<T> {
    fun build(): DurableCursor<T>
}

interface DurableCursor<T> {
    fun poll(maxCount: Int, timeout: Duration): PollResult<T>
    fun commit(result: PollResult<T>)
}

data class PositionedValue<T>(val value: T, val position: Long)

data class PollResult<T>(val positionedValues: List<PositionedValue<T>>)
