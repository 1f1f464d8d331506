package com.elbeza.component.fragments;

import com.elbeza.web.location.Link;

/**
 * Interface for screens that show data of a server Link
 * 
 */
public interface ServerDataFragment {

  /**
   * Passes the server Link the screen shows; call before the view is created.
   */
  public void setLink(Link link);

}
