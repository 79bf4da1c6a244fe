// Stands in for the art.library utilities: a read-write lock.
package art.library.utils.synchro;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Mutex {

	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	public void lockWrite() {
		lock.writeLock().lock();
	}

	public void releaseWrite() {
		lock.writeLock().unlock();
	}
}
