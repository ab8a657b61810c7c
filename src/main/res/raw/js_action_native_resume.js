// The app came back to this page: call window.onNativeResume and fire "nativeResume" on document.
if (typeof window.onNativeResume === 'function') {
    window.onNativeResume();
}
var nativeResumeEvent;
try {
    nativeResumeEvent = new Event('nativeResume');
} catch (e) {
    nativeResumeEvent = document.createEvent('Event');
    nativeResumeEvent.initEvent('nativeResume', true, true);
}
document.dispatchEvent(nativeResumeEvent);
