/*
 * Runnable that, when run, stores a column position in the render view and calls its invalidate.
 */
package melrador.melodyDictant;

class RenderViewPositionUpdater implements Runnable {
    final MelodyDictantRenderView renderView;
    final int position;

    RenderViewPositionUpdater(MelodyDictantRenderView renderView, int position) {
        this.renderView = renderView;
        this.position = position;
    }

    @Override
    public void run() {
        renderView.playingColumn = position;
        renderView.invalidate();
    }
}
