/*
 * Wires each of the twelve view fields of the message-row holder to its child view by resource id,
 * and nulls them all again on reset. Every lookup goes through findRequiredView, so any layout
 * handed to this holder must contain all twelve ids. castView then fits the found view to the
 * field's declared type, raising an error that carries the given description if it does not fit.
 */
package com.bravavo.swifttransfer.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.toprankapps.wififiletransfer.R;

public class RecentMessageAdapter$ViewHolder$$ViewInjector<T extends RecentMessageAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * The quoted field name passed with each id is only a label for the error raised when a view is
   * absent or of the wrong type. The single local view is reused for every lookup, so the order of
   * the pairs carries no meaning.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_chose, "field 'mChoseBtn'");
    target.mChoseBtn = finder.castView(view, R.id.iv_chose, "field 'mChoseBtn'");
    view = finder.findRequiredView(source, R.id.recent_file_thumb, "field 'mThumbView'");
    target.mThumbView = finder.castView(view, R.id.recent_file_thumb, "field 'mThumbView'");
    view = finder.findRequiredView(source, R.id.recent_file_video_icon, "field 'mVideoIcon'");
    target.mVideoIcon = finder.castView(view, R.id.recent_file_video_icon, "field 'mVideoIcon'");
    view = finder.findRequiredView(source, R.id.recent_file_name, "field 'mFileName'");
    target.mFileName = finder.castView(view, R.id.recent_file_name, "field 'mFileName'");
    view = finder.findRequiredView(source, R.id.recent_file_size, "field 'mFileSize'");
    target.mFileSize = finder.castView(view, R.id.recent_file_size, "field 'mFileSize'");
    // The field named mReceiveFrom is bound to the recent_send_from view; the adapter writes both
    // its send-to and its receive-from captions into this one view.
    view = finder.findRequiredView(source, R.id.recent_send_from, "field 'mReceiveFrom'");
    target.mReceiveFrom = finder.castView(view, R.id.recent_send_from, "field 'mReceiveFrom'");
    view = finder.findRequiredView(source, R.id.recent_file_progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.recent_file_progress, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.recent_file_circular, "field 'mCircularProgress'");
    target.mCircularProgress = finder.castView(view, R.id.recent_file_circular, "field 'mCircularProgress'");
    view = finder.findRequiredView(source, R.id.recent_file_complete_icon, "field 'mCompleteIcon'");
    target.mCompleteIcon = finder.castView(view, R.id.recent_file_complete_icon, "field 'mCompleteIcon'");
    view = finder.findRequiredView(source, R.id.iv_chose_layout, "field 'mChoseLayout'");
    target.mChoseLayout = finder.castView(view, R.id.iv_chose_layout, "field 'mChoseLayout'");
    view = finder.findRequiredView(source, R.id.recent_msg_layout, "field 'mRecentMsgLayout'");
    target.mRecentMsgLayout = finder.castView(view, R.id.recent_msg_layout, "field 'mRecentMsgLayout'");
    view = finder.findRequiredView(source, R.id.iv_usericon, "field 'mUserIcon'");
    target.mUserIcon = finder.castView(view, R.id.iv_usericon, "field 'mUserIcon'");
  }

  /**
   * Releases every bound view reference so the holder no longer points into a discarded layout; it
   * must clear the same twelve fields that inject sets.
   */
  @Override public void reset(T target) {
    target.mChoseBtn = null;
    target.mThumbView = null;
    target.mVideoIcon = null;
    target.mFileName = null;
    target.mFileSize = null;
    target.mReceiveFrom = null;
    target.mProgressBar = null;
    target.mCircularProgress = null;
    target.mCompleteIcon = null;
    target.mChoseLayout = null;
    target.mRecentMsgLayout = null;
    target.mUserIcon = null;
  }
}
