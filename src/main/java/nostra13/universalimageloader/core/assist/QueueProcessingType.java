package nostra13.universalimageloader.core.assist;

/**
 * 图片加载队列的类型:
 *      FIFO - first-in-first-out   先进先出
 *      LIFO - last-in-first-out   后进先出
 * Identifies {@linkplain Builder#tasksProcessingOrder(QueueProcessingType) order of processing} of image loading
 * tasks
 */
public enum QueueProcessingType {
	//先进先出顺序处理图片队列
	FIFO,
	//后进先出顺序处理图片队列
	LIFO
}
