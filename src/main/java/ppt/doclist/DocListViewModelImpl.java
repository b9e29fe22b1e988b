/*
 * Exposes the document page list and the current page position for a playback room. It subscribes
 * to the room server's doc-list stream and reduces each batch in handleMessages. The result goes
 * to a DocListController, which builds pages on its worker thread and publishes them through the
 * two subjects held here. Observers use the getters and change streams. destroy stops the worker
 * and disposes the subscription.
 */
package ppt.doclist;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.util.LPKVOSubject;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.viewmodel.DocListVM;
import com.baijiayun.videoplayer.log.BJLog;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DocListViewModelImpl extends RoomComponent implements DocListVM {
    public DocListController docListController;

    public Disposable subscription;
    /**
     * Replaced by the latest reduced batch; it is not merged with earlier batches.
     */
    public List<LPResRoomDocListModel> listModels = new ArrayList<>();
    /**
     * Starts with an empty list, so getDocList and the controller's copies have a list to read
     * before any message arrives.
     */
    public LPKVOSubject<List<DocPage>> docListSubject = new LPKVOSubject<>(new ArrayList<DocPage>());
    public LPKVOSubject<LPAnimChangeModel> pageIndexSubject = new LPKVOSubject<>();

    public DocListViewModelImpl(LPSDKContext context) {
        super(context);
        docListController = new DocListController(context, docListSubject, pageIndexSubject);
        subscribeDocList();
    }

    public final void subscribeDocList() {
        subscription = getSDKContext().getRoomServer().getObservableOfDocList().subscribe(this::handleMessages);
    }

    @Override
    public void destroy() {
        docListController.stopWorker();
        LPRxUtils.dispose(subscription);
    }

    @Override
    public List<DocPage> getDocList() {
        return docListSubject.getParameter();
    }

    @Override
    public List<LPResRoomDocListModel> getListModels() {
        return listModels;
    }

    @Override
    public Flowable<List<DocPage>> getObservableOfDocListChanged() {
        return docListSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<LPAnimChangeModel> getObservableOfDocPageIndex() {
        // Consecutive models with the same docId, page and step are dropped, so a repeated
        // position is emitted only once.
        return pageIndexSubject.newObservableOfParameterChanged().distinctUntilChanged((lpDocumentModel, lpDocumentModel2) -> {
            if (lpDocumentModel.docId.equals(lpDocumentModel2.docId) && lpDocumentModel.page == lpDocumentModel2.page && lpDocumentModel.step == lpDocumentModel2.step) {
                return true;
            }
            return false;
        });
    }

    @Override
    public boolean isContainH5PPTDoc() {
        // Returns true as soon as any page has isH5 set, and false for an empty list.
        if (new ArrayList<>(docListSubject.getParameter()).size() > 0) {
            final List<DocPage> pages = new ArrayList<>(docListSubject.getParameter());
            boolean h5 = false;
            for (DocPage page : pages) {
                if (page.isH5 == true) {
                    h5 = true;
                    break;
                }
            }
            return h5;
        }
        return false;
    }

    /**
     * Reduces a batch. doc_add and page_add are collected in order. doc_del removes the first
     * collected model whose doc id equals the message's docId. doc_all_res discards everything
     * collected so far and keeps only itself. Only the last page_change is kept, and other types
     * are ignored. For example, [doc_add A, doc_del A, page_change] enqueues only the page change.
     */
    private void handleMessages(List<LPResRoomDocListModel> messages) throws Exception {

        LPResRoomDocListModel pageChange = null;
        List<LPResRoomDocListModel> lpDocumentModels = Collections.synchronizedList(new ArrayList<>());
        for (LPResRoomDocListModel m : messages) {
            switch (m.messageType) {
                case "doc_add":
                case "page_add":
                    lpDocumentModels.add(m);
                    break;
                case "doc_del":
                    for (LPResRoomDocListModel model : lpDocumentModels) {
                        if (model.doc.id.equals(m.docId)) {
                            lpDocumentModels.remove(model);
                            break;
                        }
                    }
                    break;
                case "doc_all_res":
                    lpDocumentModels.clear();
                    lpDocumentModels.add(m);
                    break;
                case "page_change":
                    BJLog.d("page_change", "page_change docId=" + m.docId + ", page="+m.page);
                    pageChange = m;
                    break;
            }
        }
        if (lpDocumentModels.size() > 0) {
            listModels = lpDocumentModels;
            // The doc list is enqueued before the page change, so the worker builds pages before
            // it looks up the position.
            docListController.enqueueDocList(lpDocumentModels);
        }
        if (pageChange != null) {
            docListController.enqueuePageChange(pageChange);
        }
    }

    /**
     * One displayable page. page is its number within its doc, index is its list position as set
     * by removeDocs, and pageId is used for docId "0".
     */
    public static class DocPage {
        public int page;
        public int width;
        public int height;
        public String name;
        public String docNumber;
        public String docId;
        public String pptUrl;
        public String url;
        public int index;
        public boolean isH5;
        public int pageId;
        public int reserved;

    }
}
