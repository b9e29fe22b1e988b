/*
 * Turns batches of room document messages into one flat list of displayable pages, and tracks
 * which page is current. Callers put commands on a blocking deque. A single worker thread, started
 * by the constructor, takes them in order and runs the matching method, so list rebuilds and
 * page-index lookups never overlap. Each handler copies the current page list from the shared
 * subject, edits the copy and publishes it back. The current position is published through the
 * second subject as LPAnimChangeModel values.
 */
package ppt.doclist;

import com.baijiayun.playback.bean.models.LPDocumentModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocDelModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.util.LPKVOSubject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

public class DocListController {
    /**
     * A queued unit of work. Only the field matching type is filled: models for 1, delModels for
     * 2, docModel for 3 and model for 4.
     */
    public static final class Command {
        // 1: sync doc list, 2: remove docs, 3: build pages, 4: page change
        public int type;
        public List<LPResRoomDocListModel> models;
        public List<LPResRoomDocDelModel> delModels;
        public LPResRoomDocListModel docModel;
        public LPResRoomDocListModel model;
    }

    /**
     * Unbounded deque, so offer always succeeds without blocking the caller. The worker takes
     * commands first in, first out.
     */
    public LinkedBlockingDeque<Command> commandQueue = new LinkedBlockingDeque<>();
    public CommandWorker worker;
    /**
     * Set to true when the worker begins a doc-list sync; nothing in this class clears it.
     */
    public boolean loading;

    public LPKVOSubject<List<DocListViewModelImpl.DocPage>> docListSubject;
    public LPKVOSubject<LPAnimChangeModel> pageIndexSubject;

    public DocListController(final LPSDKContext bridge, LPKVOSubject<List<DocListViewModelImpl.DocPage>> docListSubject, LPKVOSubject<LPAnimChangeModel> pageIndexSubject) {
        this.docListSubject = docListSubject;
        this.pageIndexSubject = pageIndexSubject;
        // The worker runs from construction on, so commands enqueued right afterwards are
        // processed.
        startWorker();
    }

    public void enqueueDocList(List<LPResRoomDocListModel> models) {
        Command command = new Command();
        command.type = 1;
        // The list is copied, so later changes to the caller's list do not alter the queued
        // command.
        command.models = new ArrayList<>(models);
        commandQueue.offer(command);
    }

    public void stopWorker() {
        Thread w = this.worker;
        if (w != null) {
            // The interrupt makes the worker's blocking take throw InterruptedException, which
            // ends its loop. A command that is already running finishes first.
            w.interrupt();
        }
    }

    public void enqueuePageChange(LPResRoomDocListModel model) {
        Command command = new Command();
        command.type = 4;
        command.model = model;
        commandQueue.offer(command);
    }

    /**
     * Appends pages for every message to a copy of the current list, inserts added pages in a
     * second pass, then publishes the result. A doc_all_res message holds the full list, so the
     * pages that buildPages adds for it replace the list.
     * page_add messages are skipped in the first pass. Any other message turns its doc into pages
     * according to its page info.
     */
    public final void syncDocList(List<LPResRoomDocListModel> models) {
        List<DocListViewModelImpl.DocPage> list = new ArrayList<>(docListSubject.getParameter());
        int size = models.size();
        for (int i = 0; i < size; ++i) {
            final LPResRoomDocListModel docListModel = models.get(i);
            if (docListModel.messageType.equals("doc_all_res")) {
                List<DocListViewModelImpl.DocPage> built = buildPages(docListModel);
                list = new ArrayList<>(built.subList(docListSubject.getParameter().size(), built.size()));
            } else if (!docListModel.messageType.equals("page_add")) {

                // With no page info, each entry of pageList becomes one page, numbered from 0 and
                // taking its own url and size.
                if (docListModel.doc.pageInfoModel == null) {

                    if (docListModel.doc.pageList != null && docListModel.doc.pageList.length > 0) {
                        for (int pageIndex = 0; pageIndex < docListModel.doc.pageList.length; pageIndex++) {
                            DocListViewModelImpl.DocPage page = new DocListViewModelImpl.DocPage();
                            page.docId = docListModel.doc.id;
                            page.docNumber = docListModel.doc.number;
                            page.name = docListModel.doc.name;
                            page.page = pageIndex;
                            page.width = docListModel.doc.pageList[pageIndex].width;
                            page.height = docListModel.doc.pageList[pageIndex].height;
                            page.pptUrl = docListModel.doc.pptUrl;
                            page.url = docListModel.doc.pageList[pageIndex].url;
                            list.add(page);
                        }
                    } else {
                        // A doc with a null or empty pageList adds no pages; later messages in
                        // the batch still add theirs.
                        continue;
                    }
                } else if (docListModel.doc.pageInfoModel.isDoc || docListModel.doc.pageInfoModel.isH5Doc) {
                    // An H5 doc that reports zero or fewer pages still gets one page, so it can be
                    // shown.
                    if (docListModel.doc.pageInfoModel.isH5Doc && docListModel.doc.pageInfoModel.totalPages <= 0) {
                        docListModel.doc.pageInfoModel.totalPages = 1;
                    }
                    for (int page = 0; page < docListModel.doc.pageInfoModel.totalPages; ++page) {
                        DocListViewModelImpl.DocPage docPage = new DocListViewModelImpl.DocPage();
                        docPage.docId = docListModel.doc.id;
                        docPage.page = page;
                        docPage.name = docListModel.doc.name;
                        docPage.width = docListModel.doc.pageInfoModel.width;
                        docPage.height = docListModel.doc.pageInfoModel.height;
                        docPage.pptUrl = docListModel.doc.pptUrl;
                        // The image URL is the prefix plus the one-based page number: prefix "p"
                        // and page 0 give "p_1.png".
                        docPage.url = docListModel.doc.pageInfoModel.urlPrefix + "_" + (page + 1) + ".png";
                        docPage.isH5 = docListModel.doc.pageInfoModel.isH5Doc;
                        list.add(docPage);
                    }

                } else {
                    // Any other doc becomes a single page at page 0 that uses the doc's single
                    // url.
                    final DocListViewModelImpl.DocPage docPage = new DocListViewModelImpl.DocPage();
                    docPage.docId = docListModel.doc.id;
                    // Only pages whose docId is "0" carry a pageId; it is 0 when pageIds is
                    // missing.
                    if("0".equals(docPage.docId)){
                        docPage.pageId = (docListModel.doc.pageInfoModel.pageIds == null) ? 0 : docListModel.doc.pageInfoModel.pageIds[0];
                    }
                    docPage.page = 0;
                    docPage.name = docListModel.doc.name;
                    docPage.docNumber = docListModel.doc.number;
                    docPage.pptUrl = docListModel.doc.pptUrl;
                    docPage.url = docListModel.doc.pageInfoModel.url;
                    docPage.width = docListModel.doc.pageInfoModel.width;
                    docPage.height = docListModel.doc.pageInfoModel.height;
                    list.add(docPage);
                }
            }
        }
        // The second pass needs at least one page, because added pages copy their fields from the
        // first page of the list.
        if (!list.isEmpty()) {
            final DocListViewModelImpl.DocPage lastPage = list.get(0);
            for (int i = 0; i < size; ++i) {
                final LPResRoomDocListModel docModelBuild = models.get(i);
                // Inserts at position pageId, shifting later pages. For example, pageId 2 in a
                // five-page list lands at index 2. A pageId greater than the list size makes
                // List.add throw IndexOutOfBoundsException.
                if (docModelBuild.pageId >= 0 && docModelBuild.messageType.equals("page_add")) {
                    list.add(docModelBuild.pageId, this.makeAddedPage(docModelBuild, lastPage));
                }
            }
        }
        // Publishing replaces the whole list seen by observers.
        docListSubject.setParameter(list);
    }

    /**
     * For each delete message, removes every page of that doc from a copy and renumbers index from
     * 0. The result is published once, after all messages. An empty list returns early and
     * publishes nothing.
     */
    public final void removeDocs(List<LPResRoomDocDelModel> docDelModels) {
        List<DocListViewModelImpl.DocPage> docPages = new ArrayList<>(docListSubject.getParameter());
        if (docPages.size() == 0) {
            return;
        }
        for (LPResRoomDocDelModel delModel : docDelModels) {
            // The page field of the current position model is used as a list position, so it must
            // be a valid index into docPages, or get throws.
            final DocListViewModelImpl.DocPage currentPage = docPages.get(pageIndexSubject.getParameter().page);
            final Iterator<DocListViewModelImpl.DocPage> iterator = docPages.iterator();
            DocListViewModelImpl.DocPage docPageTemp;
            boolean isDelCurrent = false;
            while (iterator.hasNext()) {
                docPageTemp = iterator.next();
                if (currentPage.docId.equals(delModel.docId)) {
                    isDelCurrent = true;
                }
                if (docPageTemp.docId.equals(delModel.docId)) {
                    iterator.remove();
                }
            }
            if (isDelCurrent) {
                // When the flag is set, the current position resets to docId "0", page 0.
                pageIndexSubject.setParameter(new LPAnimChangeModel("0", 0, 0));
            }
            // Renumbering after each removal keeps index equal to the page's position in the list.
            for (int i = 0; i < docPages.size(); i++) {
                docPages.get(i).index = i;
            }
        }
        docListSubject.setParameter(docPages);

    }

    /**
     * Scans the published list itself, not a copy, and publishes the position i of the first page
     * matching the message. Pages of docId "0" are matched by pageId, all others by page number.
     * Nothing is published when no page matches.
     */
    public final void updatePageIndex(LPResRoomDocListModel docPageInfoModel) {
        List<DocListViewModelImpl.DocPage> list = docListSubject.getParameter();
        DocListViewModelImpl.DocPage page;
        for (int i = 0; i < list.size(); i++) {
            page = list.get(i);
            if ("0".equals(page.docId)) {
                if (docPageInfoModel.docId.equals(page.docId) && docPageInfoModel.pageId == page.pageId) {
                    pageIndexSubject.setParameter(new LPAnimChangeModel(page.docId, page.pageId, docPageInfoModel.step, i));
                    break;
                }
            } else {
                if (docPageInfoModel.docId.equals(page.docId) && docPageInfoModel.page == page.page) {
                    pageIndexSubject.setParameter(new LPAnimChangeModel(page.docId, page.page, docPageInfoModel.step, i));
                    break;
                }
            }
        }
    }

    /**
     * Returns a copy of the current list with pages appended for every document in docList; null
     * input returns the copy unchanged. While building, it publishes a position model for the page
     * matching the message's docId and page, or its pageId for docId "0". index counts only pages
     * appended in this call, starting at 0.
     */
    public final List<DocListViewModelImpl.DocPage> buildPages(LPResRoomDocListModel docListModel) {
        final List<DocListViewModelImpl.DocPage> list = new ArrayList<>(docListSubject.getParameter());
        int index = 0;
        if (docListModel != null && docListModel.docList != null) {
            for (int i = 0; i < docListModel.docList.size(); ++i) {
                final LPDocumentModel documentModel = docListModel.docList.get(i);
                if (documentModel.pageInfoModel.isDoc || documentModel.pageInfoModel.isH5Doc) {
                    if (documentModel.pageInfoModel.isH5Doc && documentModel.pageInfoModel.totalPages <= 0) {
                        documentModel.pageInfoModel.totalPages = 1;
                    }
                    for (int page = 0; page < documentModel.pageInfoModel.totalPages; ++page) {
                        DocListViewModelImpl.DocPage docPage = new DocListViewModelImpl.DocPage();
                        docPage.docId = documentModel.id;
                        docPage.page = list.size();
                        docPage.page = page;
                        docPage.name = documentModel.name;
                        docPage.docNumber = documentModel.number;
                        docPage.width = documentModel.pageInfoModel.width;
                        docPage.height = documentModel.pageInfoModel.height;
                        docPage.pptUrl = documentModel.pptUrl;
                        docPage.url = documentModel.pageInfoModel.urlPrefix + "_" + (page + 1) + ".png";
                        docPage.isH5 = documentModel.pageInfoModel.isH5Doc;
                        if (docPage.docId.equals(docListModel.docId) && docPage.page == docListModel.page) {
                            pageIndexSubject.setParameter(new LPAnimChangeModel(docPage.docId, docListModel.page, docListModel.step, index));
                        }
                        list.add(docPage);
                        ++index;
                    }
                } else {
                    String docId = documentModel.id;

                    if ("0".equals(docId)) {
                        // A doc with id "0" expands to one page per pageIds entry. Each page is
                        // numbered by p and keyed by that pageId.
                        if (documentModel.pageInfoModel.pageIds != null && documentModel.pageInfoModel.pageIds.length > 0) {
                            for (int p = 0; p < documentModel.pageInfoModel.pageIds.length; p++) {
                                DocListViewModelImpl.DocPage docPage = this.makeDocPage(documentModel, list.size());
                                docPage.page = p;
                                docPage.pageId = documentModel.pageInfoModel.pageIds[p];
                                if (docListModel.docId.equals(docPage.docId) && docListModel.pageId == docPage.pageId) {
                                    pageIndexSubject.setParameter(new LPAnimChangeModel(docPage.docId, index, docListModel.step));
                                }
                                list.add(docPage);
                                ++index;
                            }

                        } else {
                            // Without pageIds it becomes one page with pageId 0, which matches
                            // only a message whose pageId is 0.
                            final DocListViewModelImpl.DocPage docPage = this.makeDocPage(documentModel, list.size());
                            if (docListModel.docId.equals(docPage.docId) && docListModel.pageId == docPage.pageId) {
                                pageIndexSubject.setParameter(new LPAnimChangeModel(docPage.docId, index, docListModel.step));
                            }
                            list.add(docPage);
                            ++index;
                        }
                    } else {
                        // Any other non-paged doc yields one page at page 0, matched against the
                        // message's page number.
                        final DocListViewModelImpl.DocPage docPage = this.makeDocPage(documentModel, list.size());
                        if (docPage.docId.equals(docListModel.docId) && docPage.page == docListModel.page) {
                            pageIndexSubject.setParameter(new LPAnimChangeModel(docPage.docId, index, docListModel.step));
                        }
                        list.add(docPage);
                        ++index;
                    }
                }
            }
        }
        return list;
    }

    /**
     * For docId "0", the new page takes page and pageId from the message and copies name, number,
     * url, size and pptUrl from the template page. For any other docId it returns a page with
     * default field values.
     */
    public final DocListViewModelImpl.DocPage makeAddedPage(LPResRoomDocListModel m, DocListViewModelImpl.DocPage lastPage) {
        final DocListViewModelImpl.DocPage docPage = new DocListViewModelImpl.DocPage();
        if ("0".equals(m.docId)) {
            docPage.page = m.pageId;
            docPage.docId = m.docId;
            docPage.pageId = m.pageId;
            docPage.name = lastPage.name;
            docPage.docNumber = lastPage.docNumber;
            docPage.url = lastPage.url;
            docPage.width = lastPage.width;
            docPage.height = lastPage.height;
            docPage.pptUrl = lastPage.pptUrl;
        }
        return docPage;
    }

    /**
     * Builds a single-image page at page 0 with pageId 0, using the doc's url, size and pptUrl.
     */
    public final DocListViewModelImpl.DocPage makeDocPage(LPDocumentModel documentModel, int p) {
        final DocListViewModelImpl.DocPage docPage = new DocListViewModelImpl.DocPage();
        docPage.page = 0;
        docPage.pageId = 0;
        docPage.name = documentModel.name;
        docPage.docNumber = documentModel.number;
        docPage.docId = documentModel.id;
        docPage.pptUrl = documentModel.pptUrl;
        docPage.url = documentModel.pageInfoModel.url;
        docPage.width = documentModel.pageInfoModel.width;
        docPage.height = documentModel.pageInfoModel.height;
        return docPage;
    }

    /**
     * Interrupts a previous worker that was already started, then starts a new one; the old thread
     * exits at its next blocking take.
     */
    public final void startWorker() {
        if (worker != null && worker.getState() != Thread.State.NEW) {
            worker.interrupt();
        }
        worker = new CommandWorker();
        worker.start();
    }

    public class CommandWorker extends Thread {
        @Override
        public void run() {
            Command command;
            // The interrupt flag is checked between commands; an interrupt during take is handled
            // by the catch below.
            while (!isInterrupted()) {
                try {
                    command = commandQueue.take();
                    // take blocks until an element exists, and the deque does not hold null, so
                    // this check never triggers.
                    if (command == null) {
                        continue;
                    }
                    switch (command.type) {
                        case 1:
                            loading = true;
                            syncDocList(command.models);
                            break;
                        case 2:
                            removeDocs(command.delModels);
                            break;
                        case 3:
                            docListSubject.setParameter(buildPages(command.docModel));
                            break;
                        case 4:
                            updatePageIndex(command.model);
                            break;
                        default:
                    }
                } catch (InterruptedException ignored) {
                    // Returning ends the thread; commands still queued are left unprocessed.
                    return;
                } catch (RuntimeException ignored) {
                    // A failing command is skipped and the worker goes on with the next one.
                }
            }
        }
    }

}
