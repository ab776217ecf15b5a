/*
 * Lets a host context hand photo pages the handler that supplies photos and receives their
 * actions.
 */
package video.status.downloader.status.download.pic;

/**
 * 封装动作响应实现接口
 */

public interface PhotoActionProvider {

    PhotoFragment.PhotoActionHandler getActionHandler();
}
